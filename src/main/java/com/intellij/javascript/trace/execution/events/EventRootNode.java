package com.intellij.javascript.trace.execution.events;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hidden root of the event tree. Its children are the event streams, in the order the pages were
 * loaded; while there are none, a message node stands in for them.
 */
public class EventRootNode extends EventTreeNode implements NodeWithRemovableChildren {
  private final List<EventTreeNode> myChildren = new ArrayList<EventTreeNode>();
  private final List<Consumer<EventTreeNode>> myCappedHandlers = new ArrayList<Consumer<EventTreeNode>>();
  private final Consumer<EventTreeNode> myCappedHandler = new Consumer<EventTreeNode>() {
    @Override
    public void consume(EventTreeNode node) {
      for (Consumer<EventTreeNode> handler : myCappedHandlers) {
        handler.consume(node);
      }
    }
  };

  public EventRootNode() {
    super(null);
    addMessageIfEmpty();
  }

  @Override
  public SimpleNode[] getChildren() {
    return myChildren.toArray(new SimpleNode[myChildren.size()]);
  }

  public void removeChild(EventTreeNode child) {
    myChildren.remove(child);
    addMessageIfEmpty();
  }

  private void addMessageIfEmpty() {
    if (myChildren.isEmpty()) {
      myChildren.add(new EventMessageNode(this, TraceBundle.message("console.trace.events.noDocuments")));
    }
  }

  public void addCappedHandler(Consumer<EventTreeNode> handler) {
    myCappedHandlers.add(handler);
  }

  public void addEventStream(String streamId, String url, String agent, String referrer) {
    if (!myChildren.isEmpty() && myChildren.get(0) instanceof EventMessageNode) {
      myChildren.clear();
    }
    myChildren.add(new EventStreamNode(this, streamId, url, agent, referrer));
  }

  /**
   * Returns null for a stream that is not (or no longer) in the tree.
   */
  public EventStreamNode getEventStream(String streamId) {
    for (EventTreeNode child : myChildren) {
      if (child instanceof EventStreamNode && ((EventStreamNode)child).getStreamId().equals(streamId)) {
        return (EventStreamNode)child;
      }
    }
    return null;
  }

  public EventStreamNode eventStreamInterrupted(String streamId) {
    EventStreamNode stream = getEventStream(streamId);
    if (stream != null) {
      stream.interrupted(myCappedHandler);
    }
    return stream;
  }

  public void eventStreamExpired(String streamId) {
    EventStreamNode stream = getEventStream(streamId);
    if (stream != null) {
      stream.setExpired(true);
    }
  }

  public void eventStreamActivated(String streamId) {
    EventStreamNode stream = getEventStream(streamId);
    if (stream != null) {
      stream.setExpired(false);
    }
  }

  /**
   * A known event is updated. A new one is added unless the active filter matches its name or all
   * of its files (an event with no files is never hidden by files).
   */
  public boolean addOrUpdateEvent(EventMetadataExtended metadata, TraceProjectSettings.EventFilterState activeFilter) {
    EventStreamNode stream = getEventStream(metadata.getStreamId());
    if (stream == null) {
      return false;
    }
    EventNode node = stream.findEvent(metadata);
    if (node != null) {
      node.updateEventData(metadata);
      return true;
    }
    String name = EventNode.getEventName(metadata);
    String[] files = metadata.getFiles();
    if (activeFilter.matchesEventName(name) || files.length > 0 && activeFilter.matchesAllFileNames(files)) {
      return false;
    }
    stream.addEvent(metadata, name, myCappedHandler);
    return true;
  }
}
