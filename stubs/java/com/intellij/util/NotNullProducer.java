// Stand-in for the IDE platform API: a supplier of a non-null value.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

/** Produces a value that is never null. */
public interface NotNullProducer<T> {
  @NotNull
  T produce();
}
