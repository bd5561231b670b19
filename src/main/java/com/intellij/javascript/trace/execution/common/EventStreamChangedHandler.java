package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

/**
 * Receives state changes of event streams on the UI thread.
 */
public interface EventStreamChangedHandler {
  void eventStreamChanged(@NotNull String streamId, @NotNull EventStreamChangeType change);
}
