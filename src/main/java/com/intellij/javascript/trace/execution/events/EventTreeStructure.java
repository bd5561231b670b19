package com.intellij.javascript.trace.execution.events;

import com.intellij.ui.treeStructure.SimpleTreeStructure;

/**
 * Structure of the event tree; its root stays the same for the life of the tree.
 */
public class EventTreeStructure extends SimpleTreeStructure {
  private final EventRootNode myRoot = new EventRootNode();

  public Object getRootElement() {
    return myRoot;
  }
}
