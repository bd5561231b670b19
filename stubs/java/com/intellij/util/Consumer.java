// Stand-in for the IDE platform API: a callback taking one value.
package com.intellij.util;

/** Receives a value. */
public interface Consumer<T> {
  void consume(T t);
}
