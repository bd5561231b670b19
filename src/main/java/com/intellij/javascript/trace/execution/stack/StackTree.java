/*
 * Swing tree that shows StackNode call stacks through a SimpleTreeBuilder over a
 * StackTreeStructure. Its root is hidden and it has a context-menu popup. Three handler lists let
 * other components react when a node's trace, caller trace or source is requested. Double-click
 * and Enter both go to the node's handleDoubleClickOrEnter, which calls back
 * stackNodeTraceRequested. Disposing the tree disposes its builder.
 */
package com.intellij.javascript.trace.execution.stack;

import com.intellij.ide.IdeTooltip;
import com.intellij.javascript.trace.settings.EventFilterManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.TreeUIHelper;
import com.intellij.ui.treeStructure.SimpleTree;
import com.intellij.ui.treeStructure.SimpleTreeBuilder;
import com.intellij.util.Consumer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StackTree extends SimpleTree implements Disposable {
  private final SimpleTreeBuilder myStackTreeBuilder;
  /**
   * Handlers are called in the order they were registered. None are ever removed.
   */
  private List<Consumer<StackNode>> myTraceRequestHandlers = new ArrayList<Consumer<StackNode>>();
  private List<Consumer<StackNode>> myCallerHandlers = new ArrayList<Consumer<StackNode>>();
  private List<Consumer<StackNode>> mySourceRequestedHandlers = new ArrayList<Consumer<StackNode>>();
  private EventFilterManager myEventFilterManager;

  public StackTree(@NotNull final StackTreeStructure stackTreeStructure, @NotNull EventFilterManager eventFilterManager) {
    myEventFilterManager = eventFilterManager;
    // Empties the placeholder text, so an empty tree shows nothing.
    getEmptyText().setText("");

    setRootVisible(false);

    setShowsRootHandles(true);

    final ActionManager actionManager = ActionManager.getInstance();
    addMouseListener(new PopupHandler() {
      @Override
      public void invokePopup(Component comp, int x, int y) {
        // The popup menu is looked up by action id each time it opens and shown at the click
        // point.
        ActionGroup group = (ActionGroup)actionManager.getAction("Spy-js.Stack.Tree");
        actionManager.createActionPopupMenu(ActionPlaces.UNKNOWN, group).getComponent().show(comp, x, y);
      }
    });
    myStackTreeBuilder = new SimpleTreeBuilder(this, getBuilderModel(), stackTreeStructure, null);
    // The root node is initialised and a full update runs, so the tree shows the structure's
    // current content as soon as it is built.
    myStackTreeBuilder.initRootNode();
    myStackTreeBuilder.updateFromRoot();
    putClientProperty(IdeTooltip.TOOLTIP_DISMISS_DELAY_KEY, 60000);
    // The instance is not kept here, because SpeedSearchBase attaches itself to the tree in its
    // constructor.
    new StackTreeSearch(this, stackTreeStructure, myStackTreeBuilder);
  }

  @Override
  protected void configureUiHelper(final TreeUIHelper helper) {

  }

  public boolean isRootNode(final StackNode node) {
    // With the root hidden, this is true for top-level nodes. It throws if called on a node that
    // has no parent.
    return node.getParent().equals(myStackTreeBuilder.getRootElement());
  }

  public void stackNodeTraceRequested(StackNode node) {
    for (Consumer<StackNode> handler : myTraceRequestHandlers) {
      handler.consume(node);
    }
  }

  public void stackNodeCallerTraceRequested(StackNode node) {
    for (Consumer<StackNode> handler : myCallerHandlers) {
      handler.consume(node);
    }
  }

  public void addStackNodeTraceRequestHandler(Consumer<StackNode> requestHandler) {
    myTraceRequestHandlers.add(requestHandler);
  }

  public void addStackNodeCallerTraceRequestHandler(Consumer<StackNode> requestHandler) {
    myCallerHandlers.add(requestHandler);
  }

  public void stackNodeSourceRequested(final StackNode node) {
    for (Consumer<StackNode> handler : mySourceRequestedHandlers) {
      handler.consume(node);
    }
  }

  public void addSourceRequestedHandler(final Consumer<StackNode> handler) {
    mySourceRequestedHandlers.add(handler);
  }

  @Override
  public void processKeyEvent(final KeyEvent e) {
    // Enter on a non-empty selection is taken over so that the node's own handler runs instead of
    // the default tree key handling. The handler runs later on the UI thread with the tree's
    // modality, and the event is consumed so it is not processed again.
    if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ENTER && !isSelectionEmpty()) {
      Runnable runnable = new Runnable() {
        public void run() {
          getNodeFor(getSelectionPath()).handleDoubleClickOrEnter(StackTree.this, e);
        }
      };
      ApplicationManager.getApplication().invokeLater(runnable, ModalityState.stateForComponent(this));
      e.consume();
    } else {
      super.processKeyEvent(e);
    }
  }

  public void dispose() {
    Disposer.dispose(myStackTreeBuilder);
  }

  public EventFilterManager getEventFilterManager() {
    return myEventFilterManager;
  }
}
