package com.intellij.javascript.trace.execution.common;

/**
 * Receives the loading progress of a requested event (entries received over entries expected; 1
 * at the end) on the UI thread.
 */
public interface EventDataReceivingHandler {
  void eventDataReceiving(double progress);
}
