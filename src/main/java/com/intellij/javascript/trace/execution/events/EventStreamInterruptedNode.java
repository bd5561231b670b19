package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ui.SimpleTextAttributes;

/**
 * Marks the place in a stream where the page's run of traced code was interrupted. Its text is
 * also its event name for filters.
 */
public class EventStreamInterruptedNode extends EventTreeNode {
  public static final String NODE_TEXT = "interrupted";

  public EventStreamInterruptedNode(EventTreeNode parent) {
    super(parent);
  }

  @Override
  public boolean isAlwaysLeaf() {
    return true;
  }

  @Override
  protected void setText(PresentationData presentation) {
    presentation.addText(NODE_TEXT, EventMessageNode.GRAYED_ATTRIBUTES);
  }
}
