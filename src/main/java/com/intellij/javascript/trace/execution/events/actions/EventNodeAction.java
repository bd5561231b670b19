/*
 * Narrows event tree actions to the selected event. The final perform and update hooks read the
 * tree's selected node, check that it is an EventNode, and hand it to overloads that take it;
 * subclasses must implement the perform overload and may override the update one.
 */
package com.intellij.javascript.trace.execution.events.actions;

import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.treeStructure.SimpleNode;

import org.jetbrains.annotations.NotNull;

/**
 * Base for event tree actions on the selected event. The action is hidden, and does nothing,
 * unless an EventNode is selected.
 */
public abstract class EventNodeAction extends EventTreeAction {

  @Override
  protected final void doPerform(@NotNull AnActionEvent e, @NotNull EventTree tree) {
    SimpleNode node = tree.getSelectedNode();
    // A null selection fails the instanceof test, so no selection is ignored like any other node.
    if (node instanceof EventNode) {
      doPerform(e, (EventNode)node, tree);
    }
  }

  @Override
  protected final void doUpdate(@NotNull AnActionEvent e, @NotNull EventTree tree) {
    SimpleNode node = tree.getSelectedNode();
    if (node instanceof EventNode) {
      doUpdate(e, (EventNode)node, tree);
    }
    else {
      e.getPresentation().setVisible(false);
    }
  }

  protected abstract void doPerform(@NotNull AnActionEvent e, @NotNull EventNode context, @NotNull EventTree tree);

  /**
   * Empty by default, so with an event selected the presentation keeps whatever visibility it
   * already has; override to hide or disable.
   */
  protected void doUpdate(@NotNull AnActionEvent e, @NotNull EventNode context, @NotNull EventTree tree) {
  }
}
