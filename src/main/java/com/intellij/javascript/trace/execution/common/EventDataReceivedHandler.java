package com.intellij.javascript.trace.execution.common;

/**
 * Receives all stack entries of a requested event, in recording order, on the UI thread.
 */
public interface EventDataReceivedHandler {
  void eventDataReceived(StackEntryBase[] stackEntries);
}
