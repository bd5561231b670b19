// Stand-in for the IDE platform API: a hash map (java.util.HashMap).
package com.intellij.util.containers;

/** A java.util.HashMap. */
public class HashMap<K, V> extends java.util.HashMap<K, V> {
  public HashMap() {
  }
}
