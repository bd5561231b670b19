/*
 * Callback told of a new event stream's id, file, function and global-scope file.
 */
package com.intellij.javascript.trace.execution.common;

public interface NewEventStreamHandler {
  void newEventStreamAdded(String streamId, String file, String func, String globalScopeFile);
}
