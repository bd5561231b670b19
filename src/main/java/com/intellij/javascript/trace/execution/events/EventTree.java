/*
 * Shows traced event streams as a Swing tree under a hidden root, with a SimpleTreeBuilder
 * rendering the EventTreeStructure model. Callers report stream lifecycle changes and incoming
 * event metadata through the public methods. Each of these changes the root node model, then
 * queues a builder update, and a shared helper keeps the selected row at the same screen position
 * once that update finishes. Registered handler lists let outside code react to close requests,
 * interrupted-node selection and browser commands; this class only passes those events on.
 * Previous/next occurrence navigation steps between the top-level nodes directly under the root.
 */
package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.OccurenceNavigator;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.EventStreamCommand;
import com.intellij.javascript.trace.execution.common.SessionRunning;
import com.intellij.javascript.trace.settings.EventFilterManager;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.pom.Navigatable;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.ui.treeStructure.SimpleTree;
import com.intellij.ui.treeStructure.SimpleTreeBuilder;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;

public class EventTree extends SimpleTree implements Disposable, OccurenceNavigator {

  private final EventTreeStructure myEventTreeStructure;
  private final SimpleTreeBuilder myEventTreeBuilder;
  /**
   * Each handler list is invoked in registration order, and a handler added twice runs twice.
   */
  private List<Consumer<EventStreamNode>> myTraceClosedHandlers =
    new ArrayList<Consumer<EventStreamNode>>();
  private List<Runnable> myInterruptedNodeSelectionHandlers = new ArrayList<Runnable>();
  private List<Consumer<EventStreamCommand>> myBrowserCommandHandlers = new ArrayList<Consumer<EventStreamCommand>>();
  /**
   * Replaced whenever the filter manager reports a new active filter; until the first report,
   * NULL_FILTER applies. It decides which events and interrupted markers are added.
   */
  private TraceProjectSettings.EventFilterState myActiveFilter = TraceProjectSettings.EventFilterState.NULL_FILTER;
  /**
   * Set just before a programmatic expansion so the expansion listener skips selecting that path;
   * the listener resets it on the next expansion event.
   */
  private boolean myIsAutoExpanding;
  private EventFilterManager myEventFilterManager;
  private SessionRunning myIsSessionRunning;

  public EventTree(EventFilterManager filterManager, SessionRunning isSessionRunning) {
    myEventFilterManager = filterManager;
    myIsSessionRunning = isSessionRunning;
    myEventFilterManager.addActiveFilterConsumer(new Consumer<TraceProjectSettings.EventFilterState>() {
      public void consume(TraceProjectSettings.EventFilterState filter) {
        myActiveFilter = filter;
      }
    });
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setRootVisible(false);
    setShowsRootHandles(true);

    final ActionManager actionManager = ActionManager.getInstance();
    addMouseListener(
      new PopupHandler() {
        public void invokePopup(Component comp, int x, int y) {
          // The popup's action group is looked up by id each time the menu opens.
          ActionGroup group = (ActionGroup)actionManager.getAction("Spy-js.Event.Tree");
          ActionPopupMenu popupMenu = actionManager.createActionPopupMenu(ActionPlaces.UNKNOWN, group);
          popupMenu.getComponent().show(comp, x, y);
        }
      }
    );

    addTreeExpansionListener(new TreeExpansionListener() {
      public void treeExpanded(TreeExpansionEvent event) {
        // Expansions started by eventMetadataReceived only consume the flag, so an auto-expanded
        // stream does not take the user's selection.
        if (myIsAutoExpanding) {
          myIsAutoExpanding = false;
          return;
        }
        // Expanding a node by hand also selects it.
        setSelectionPath(event.getPath());
      }

      public void treeCollapsed(TreeExpansionEvent event) {
      }
    });

    myEventTreeStructure = new EventTreeStructure();
    myEventTreeBuilder = new SimpleTreeBuilder(this, getBuilderModel(), myEventTreeStructure, null);

    // The root must exist in the builder before getRootElement is used below to register the
    // capped handler.
    myEventTreeBuilder.initRootNode();
    myEventTreeBuilder.updateFromRoot();

    // When the root reports a node as capped while that node is selected, the selection moves to
    // its parent.
    getRootElement().addCappedHandler(new Consumer<EventTreeNode>() {
      public void consume(EventTreeNode node) {
        if (node.equals(getSelectedNode())) {
          myEventTreeBuilder.select(node.getParent());
        }
      }
    });
  }

  public boolean isSessionRunning() {
    return myIsSessionRunning.isRunning();
  }

  public void eventStreamInterruptedNodeSelected() {
    for (Runnable handler : myInterruptedNodeSelectionHandlers) {
      handler.run();
    }
  }

  public void browserCommandExecutionRequested(@NotNull EventStreamCommand command) {
    for (Consumer<EventStreamCommand> handler : myBrowserCommandHandlers) {
      handler.consume(command);
    }
  }

  private void eventStreamCloseRequested(EventStreamNode eventStreamNode) {

    for (Consumer<EventStreamNode> handler : myTraceClosedHandlers) {
      handler.consume(eventStreamNode);
    }
  }

  /**
   * Refreshes only the subtree under the given node and keeps the viewport anchored on the
   * selection.
   */
  public void update(NodeWithRemovableChildren node) {
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(
      myEventTreeBuilder.queueUpdateFrom(node, true, true)
    );
  }

  public void addEventStreamInterruptedNodeSelectionHandler(Runnable interruptedNodeSelectionHandler) {
    myInterruptedNodeSelectionHandlers.add(interruptedNodeSelectionHandler);
  }

  public void addTraceCloseRequestedHandler(Consumer<EventStreamNode> traceClosedHandler) {
    myTraceClosedHandlers.add(traceClosedHandler);
  }

  public void addBrowserCommandHandler(Consumer<EventStreamCommand> handler) {
    myBrowserCommandHandlers.add(handler);
  }

  /**
   * With onlyInactive true, only expired stream nodes are removed; with false, every child of the
   * root is removed, message nodes included. Each removed stream node is also passed to the close
   * handlers.
   */
  public void clear(boolean onlyInactive) {
    EventRootNode root = getRootElement();
    for (SimpleNode node : root.getChildren()) {
      EventTreeNode eventTreeNode = (EventTreeNode)node;
      if (!onlyInactive || (eventTreeNode instanceof EventStreamNode && ((EventStreamNode)eventTreeNode).isExpired())) {
        root.removeChild(eventTreeNode);
        if (eventTreeNode instanceof EventStreamNode) { closeTrace((EventStreamNode)eventTreeNode); }
      }
    }
    myEventTreeBuilder.queueUpdate();
  }

  public void addEventStream(String streamId, String url, String agent, String referrer) {
    getRootElement().addEventStream(streamId, url, agent, referrer);
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(myEventTreeBuilder.queueUpdate());
  }

  public boolean hasDocuments() {
    SimpleNode[] children = getRootElement().getChildren();
    // False when the root is empty or when its first child is an EventMessageNode.
    return children.length > 0 && ! (children[0] instanceof EventMessageNode);
  }

  public boolean hasExpiredDocuments() {
    return ContainerUtil.find(getRootElement().getChildren(), new Condition<SimpleNode>() {
      public boolean value(SimpleNode node) {
        return node instanceof EventStreamNode && ((EventStreamNode)node).isExpired();
      }
    }) != null;
  }

  private EventRootNode getRootElement() {
    return (EventRootNode)myEventTreeStructure.getRootElement();
  }

  public void dispose() {
    Disposer.dispose(myEventTreeBuilder);
  }

  public void interruptEventStream(String streamId) {
    // When the active filter matches the interrupted node's text, no interrupted marker is added
    // and no update is queued.
    if (myActiveFilter.matchesEventName(EventStreamInterruptedNode.NODE_TEXT)) { return; }

    EventStreamNode streamNode = getRootElement().eventStreamInterrupted(streamId);
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(
      myEventTreeBuilder.queueUpdateFrom(streamNode, true, true)
    );
  }

  public void expireEventStream(@NotNull String streamId) {
    getRootElement().eventStreamExpired(streamId);
    // Only the root's stream state changes here, so a full queueUpdate(false) is queued, with no
    // subtree-specific refresh.
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(myEventTreeBuilder.queueUpdate(false));
  }

  public void activateEventStream(@NotNull String streamId) {
    getRootElement().eventStreamActivated(streamId);
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(myEventTreeBuilder.queueUpdate(false));
  }

  public void eventMetadataReceived(EventMetadataExtended metadata) {
    EventRootNode root = getRootElement();
    // A false result means the event was not added or changed (for example, filtered out), so no
    // refresh is queued.
    if (! root.addOrUpdateEvent(metadata, myActiveFilter)) { return; }
    final EventStreamNode streamNode = root.getEventStream(metadata.getStreamId());

    if (streamNode == null) { return; }

    final ActionCallback result = myEventTreeBuilder.queueUpdateFrom(streamNode, true, true);
    syncViewportRelativeToSelectedNodeAfterTreeUpdate(result);

    // Expansion waits until the builder has created the new nodes. The flag stops the listener
    // from selecting the stream, and expanded() lets the stream node record that it has been
    // opened.
    if (streamNode.shouldBeExpanded()) {
      result.doWhenDone(new Runnable() {
        public void run() {
          myIsAutoExpanding = true;
          myEventTreeBuilder.expand(streamNode, null);
          streamNode.expanded();
        }
      });
    }
  }

  /**
   * Keeps the selected row fixed on screen while rows are inserted above it. Example: the row is
   * at y=200 and the viewport at y=100; the update pushes the row to y=260, so diff=60 and the
   * viewport moves to y=160, leaving the row 100 px from the top. Nothing happens when there is no
   * selection or the selected row has no bounds.
   */
  private void syncViewportRelativeToSelectedNodeAfterTreeUpdate(ActionCallback result) {
    final TreePath originalPath = getSelectionPath();
    if (originalPath != null) {
      final Rectangle originalSelectedBounds = getPathBounds(originalPath);
      final Rectangle originalViewportBounds = getVisibleRect();

      if (originalSelectedBounds != null) {
        final int originalSelectedBoundsY = originalSelectedBounds.y;
        final int originalViewportBoundsY = originalViewportBounds.y;

        result.doWhenDone(new Runnable() {
          public void run() {
            final TreePath newPath = getSelectionPath();

            // If the selection changed during the update, the old anchor no longer applies.
            if (newPath == null || ! newPath.equals(originalPath)) { return; }

            final Rectangle newSelectedBounds = getPathBounds(newPath);

            if (newSelectedBounds == null) { return; }

            final int diff = newSelectedBounds.y - originalSelectedBoundsY;
            final Rectangle viewportBounds = getVisibleRect();

            // An unchanged viewport y means the user has not scrolled meanwhile; a user scroll
            // takes priority over re-anchoring.
            if (diff != 0 && viewportBounds.y == originalViewportBoundsY) {
              viewportBounds.y += diff;
              revalidate();
              scrollRectToVisible(viewportBounds);
            }
          }
        });
      }
    }
  }

  public void closeTrace(EventStreamNode streamNode) {
    eventStreamCloseRequested(streamNode);
  }

  /**
   * Occurrences are the top-level nodes under the root, so a selection deep inside a stream
   * navigates between streams.
   */
  public boolean hasNextOccurence() {
    SimpleNode selectedNode = getCurrentContextNode();

    if (selectedNode == null) { return false; }

    return !isLastContext(selectedNode);
  }

  public boolean hasPreviousOccurence() {
    SimpleNode selectedNode = getCurrentContextNode();
    if (selectedNode == null) { return false; }
    return ! isFirstContext(selectedNode);
  }

  public OccurenceInfo goNextOccurence() {
    return goTo(false);
  }
  public OccurenceInfo goPreviousOccurence() {
    return goTo(true);
  }

  public String getNextOccurenceActionName() {
    return TraceBundle.message("console.trace.toolbar.next");
  }

  public String getPreviousOccurenceActionName() {
    return TraceBundle.message("console.trace.toolbar.prev");
  }

  /**
   * Expects the matching hasNext/hasPrevious check to have returned true, so index stays inside
   * contexts. Example: with the second of three streams selected (index 1), going forward gives
   * index 2 and the info reports position 3 of 3.
   */
  private OccurenceInfo goTo(boolean back) {
    SimpleNode selectedNode = getCurrentContextNode();
    if (selectedNode == null) { return null; }

    SimpleNode[] contexts = selectedNode.getParent().getChildren();
    int index = getContextNodeIndex(selectedNode) + (back ? -1 : 1);

    return new OccurenceInfo(
      new MyContextNodeNavigatable(this,
                                   myEventTreeBuilder,
                                   contexts[index]),
      index + 1,
      contexts.length
    );
  }

  private static int getContextNodeIndex(@NotNull SimpleNode node) {
    SimpleNode[] contexts = node.getParent().getChildren();
    return Arrays.asList(contexts).indexOf(node);
  }

  /**
   * A node without a parent counts as neither first nor last.
   */
  private static boolean isLastContext(@NotNull SimpleNode node) {
    SimpleNode parent = node.getParent();
    if (parent == null) {
      return false;
    }
    SimpleNode[] contexts = parent.getChildren();
    return Arrays.asList(contexts).indexOf(node) == contexts.length - 1;
  }

  private static boolean isFirstContext(@NotNull SimpleNode node) {
    SimpleNode parent = node.getParent();
    if (parent == null) {
      return false;
    }
    SimpleNode[] contexts = parent.getChildren();
    return Arrays.asList(contexts).indexOf(node) == 0;
  }

  /**
   * Returns the ancestor directly below the EventRootNode, or the selected node itself when it is
   * already top-level; returns null for no selection or a non-EventTreeNode.
   */
  private SimpleNode getCurrentContextNode() {
    SimpleNode selectedNode = getSelectedNode();

    if (selectedNode == null || ! (selectedNode instanceof EventTreeNode)) { return null; }

    // walk up to the top-level node directly below the root
    SimpleNode parent = selectedNode;
    // The walk relies on every EventTreeNode having an EventRootNode among its ancestors.
    while (! (parent instanceof EventRootNode)) {
      selectedNode = parent;
      parent = selectedNode.getParent();
    }
    return selectedNode;
  }

  public EventFilterManager getEventFilterManager() {
    return myEventFilterManager;
  }

  /**
   * Occurrence target that moves the selection to a top-level node; it has no source location.
   */
  private static class MyContextNodeNavigatable implements Navigatable {

    private SimpleTree myTree;
    private SimpleTreeBuilder myBuilder;
    private SimpleNode myNode;

    private MyContextNodeNavigatable(SimpleTree tree,
                                     SimpleTreeBuilder builder,
                                     SimpleNode node) {
      myTree = tree;
      myBuilder = builder;
      myNode = node;
    }

    public void navigate(boolean requestFocus) {
      myTree.setSelectedNode(myBuilder, myNode, true);
    }

    public boolean canNavigate() {
      return true;
    }

    public boolean canNavigateToSource() {
      return false;
    }
  }
}
