// Stand-in for the IDE platform API: a predicate.
package com.intellij.openapi.util;

/** A test on one value. */
public interface Condition<T> {
  boolean value(T t);
}
