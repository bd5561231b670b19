// Stand-in for the IDE platform API: a test on one value.
package com.intellij.util.containers;

import org.jetbrains.annotations.Nullable;

/** Answers whether a value matches. */
public interface Predicate<T> {
  boolean apply(@Nullable T input);
}
