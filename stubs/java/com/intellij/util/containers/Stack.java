// Stand-in for the IDE platform API: a stack over an ArrayList.
package com.intellij.util.containers;

import java.util.ArrayList;

/** A list used as a stack; the top is the last element. */
public class Stack<T> extends ArrayList<T> {
  public Stack() {
  }

  public void push(T t) {
    add(t);
  }

  public T pop() {
    return remove(size() - 1);
  }

  public T peek() {
    return get(size() - 1);
  }
}
