package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * One traced page load: its document URL, with the browser's agent and the referrer in the
 * tooltip. Events come in order; consecutive events of one name share a group. It keeps the newest
 * MAX_CHILDREN nodes. An expired stream (its page went away) is greyed out.
 */
public class EventStreamNode extends EventTreeNode implements NodeWithRemovableChildren {
  private static final int MAX_CHILDREN = 500;
  private final String myStreamId;
  private final String myUrl;
  private final String myAgent;
  private final String myReferrer;
  private final List<EventTreeNode> myChildren = new ArrayList<EventTreeNode>();
  private boolean myIsExpired;
  private boolean myWasExpanded;

  public EventStreamNode(EventTreeNode parent, String streamId, String url, String agent, String referrer) {
    super(parent);
    myStreamId = streamId;
    myUrl = url;
    myAgent = agent;
    myReferrer = referrer;
  }

  public String getStreamId() {
    return myStreamId;
  }

  @Override
  public String getName() {
    return myUrl;
  }

  @Override
  public SimpleNode[] getChildren() {
    return myChildren.toArray(new SimpleNode[myChildren.size()]);
  }

  public void removeChild(EventTreeNode child) {
    myChildren.remove(child);
  }

  public boolean isExpired() {
    return myIsExpired;
  }

  public void setExpired(boolean expired) {
    myIsExpired = expired;
  }

  /**
   * True until the stream has been expanded once after getting its first child.
   */
  public boolean shouldBeExpanded() {
    return !myWasExpanded && !myChildren.isEmpty();
  }

  public void expanded() {
    myWasExpanded = true;
  }

  public void interrupted(Consumer<EventTreeNode> cappedHandler) {
    add(new EventStreamInterruptedNode(this), cappedHandler);
  }

  /**
   * An event of the same name as the last node joins it: a lone event node is replaced by a group
   * holding both (the replaced node is reported as capped, so a selection on it moves up).
   */
  public void addEvent(EventMetadataExtended event, String name, Consumer<EventTreeNode> cappedHandler) {
    EventTreeNode last = myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
    if (last instanceof EventGroupNode && name.equals(last.getName())) {
      ((EventGroupNode)last).addEvent(event, cappedHandler);
    }
    else if (last instanceof EventNode && name.equals(last.getName())) {
      EventGroupNode group = new EventGroupNode(this, name);
      group.addEvent(((EventNode)last).getEvent(), cappedHandler);
      group.addEvent(event, cappedHandler);
      myChildren.set(myChildren.size() - 1, group);
      cappedHandler.consume(last);
    }
    else {
      add(new EventNode(this, event, name), cappedHandler);
    }
  }

  /**
   * The event's node, on its own or in a group; null if the stream does not hold it. An event is
   * held at most once, so the search starts at the newest nodes, where updates mostly go.
   */
  public EventNode findEvent(EventMetadataExtended event) {
    for (int i = myChildren.size() - 1; i >= 0; i--) {
      EventTreeNode child = myChildren.get(i);
      if (child instanceof EventGroupNode) {
        EventNode node = ((EventGroupNode)child).findEvent(event);
        if (node != null) {
          return node;
        }
      }
      else if (child instanceof EventNode && ((EventNode)child).getEvent().equals(event)) {
        return (EventNode)child;
      }
    }
    return null;
  }

  private void add(EventTreeNode node, Consumer<EventTreeNode> cappedHandler) {
    myChildren.add(node);
    if (myChildren.size() > MAX_CHILDREN) {
      cappedHandler.consume(myChildren.remove(0));
    }
  }

  @Override
  protected void setText(PresentationData presentation) {
    presentation.addText(myUrl, myIsExpired ? EventMessageNode.GRAYED_ATTRIBUTES : SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  @Override
  protected void setTooltip(PresentationData presentation) {
    presentation.setTooltip("<html>" + myAgent + (myReferrer.isEmpty() ? "" : "<br>" + myReferrer) + "</html>");
  }
}
