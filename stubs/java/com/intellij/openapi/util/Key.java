// Stand-in for the IDE platform API: a named key.
package com.intellij.openapi.util;

/** A key compared by identity; toString gives its name. */
public class Key<T> {
  private final String myName;

  public Key(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
