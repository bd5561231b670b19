/*
 * Base for the event tree's nodes: by default a node has no children, and refreshing its
 * presentation clears the old text before subclass hooks add new text and a tooltip.
 */
package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.ui.treeStructure.SimpleNode;

public abstract class EventTreeNode extends SimpleNode {

  public EventTreeNode(EventTreeNode parent) {
    super(parent);
  }

  @Override
  public SimpleNode[] getChildren() { return NO_CHILDREN; }

  public boolean isAlwaysLeaf() { return false;}

  protected void updateEventData(EventMetadataExtended eventData) { }

  protected void doUpdate() {
    PresentationData presentation = getPresentation();
    // Clearing first stops text from the previous update from being appended to.
    presentation.clearText();
    setText(presentation);
    setTooltip(presentation);
  }

  protected void setTooltip(PresentationData presentation) {
    // default does nothing
  }

  protected void setText(PresentationData presentation) {
    // default does nothing
  }
}
