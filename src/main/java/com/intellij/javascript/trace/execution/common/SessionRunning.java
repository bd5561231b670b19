package com.intellij.javascript.trace.execution.common;

/**
 * Tells whether the trace session is connected to its server.
 */
public interface SessionRunning {
  boolean isRunning();
}
