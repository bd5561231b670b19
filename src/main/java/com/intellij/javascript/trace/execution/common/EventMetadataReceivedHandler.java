package com.intellij.javascript.trace.execution.common;

/**
 * Receives the metadata of each new or updated event on the UI thread.
 */
public interface EventMetadataReceivedHandler {
  void eventMetadataReceived(EventMetadataExtended metadata);
}
