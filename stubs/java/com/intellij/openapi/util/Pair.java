// Stand-in for the IDE platform API: a pair of values.
package com.intellij.openapi.util;

/** Two values held together. */
public class Pair<A, B> {
  private final A myFirst;
  private final B mySecond;

  public Pair(A first, B second) {
    myFirst = first;
    mySecond = second;
  }

  public A getFirst() {
    return myFirst;
  }

  public B getSecond() {
    return mySecond;
  }
}
