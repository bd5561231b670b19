/*
 * Groups a run of same-named events under one node labelled with the name and a grey count. Events
 * are appended in arrival order, so the list runs from oldest to newest. Once it holds more than
 * MAX_EVENTS, the oldest is removed and passed to the caller's handler. The stream uses findEvent
 * to reach an event inside the group when an update for it arrives.
 */
package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Consecutive events of one name in a stream, such as the ticks of an interval. It keeps the
 * newest MAX_EVENTS of them; older ones are dropped and reported to the capped handler.
 */
public class EventGroupNode extends EventTreeNode implements NodeWithRemovableChildren {
  /**
   * With 100, adding the 101st event drops the first, so the count shown never goes above 100.
   */
  private static final int MAX_EVENTS = 100;
  private final String myName;
  private final List<EventNode> myChildren = new ArrayList<EventNode>();

  public EventGroupNode(EventTreeNode parent, String name) {
    super(parent);
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public SimpleNode[] getChildren() {
    return myChildren.toArray(new SimpleNode[myChildren.size()]);
  }

  public boolean hasChildren() {
    return !myChildren.isEmpty();
  }

  public void removeChild(EventTreeNode child) {
    myChildren.remove(child);
  }

  public void addEvent(EventMetadataExtended event, Consumer<EventTreeNode> cappedHandler) {
    // The node is added before the size check, so the list briefly holds MAX_EVENTS + 1 and each
    // call removes at most one node.
    myChildren.add(new EventNode(this, event, myName));
    if (myChildren.size() > MAX_EVENTS) {
      cappedHandler.consume(myChildren.remove(0));
    }
  }

  EventNode findEvent(EventMetadataExtended event) {
    for (EventNode node : myChildren) {
      // Matches by equals on the metadata, not by identity; the first match wins, and null means
      // the group does not hold the event.
      if (node.getEvent().equals(event)) {
        return node;
      }
    }
    return null;
  }

  @Override
  protected void setText(PresentationData presentation) {
    presentation.addText(myName, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    presentation.addText("  (" + myChildren.size() + ")", EventMessageNode.GRAYED_ATTRIBUTES);
  }
}
