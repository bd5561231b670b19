// Stand-in for the IDE platform API: a hash set (java.util.HashSet).
package com.intellij.util.containers;

/** A java.util.HashSet. */
public class HashSet<E> extends java.util.HashSet<E> {
  public HashSet() {
  }
}
