package com.intellij.javascript.trace.execution.events;

/**
 * A node of the event tree whose children the user can remove.
 */
public interface NodeWithRemovableChildren {
  void removeChild(EventTreeNode child);
}
