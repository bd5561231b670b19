/*
 * Base for actions on the stack tree. Both update and actionPerformed resolve the context
 * component as a StackTree and its selected node as a StackNode, then hand off to doUpdate or
 * doPerform.
 */
package com.intellij.javascript.trace.execution.stack.actions;

import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.ui.treeStructure.SimpleNode;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;

public abstract class StackTreeAction extends AnAction {

  /**
   * Hides the action when the context is not a StackTree or the selection is not a StackNode;
   * otherwise subclasses may adjust the presentation in doUpdate.
   */
  public final void update(AnActionEvent e) {
    Component component = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
    if (!(component instanceof StackTree)) {
      e.getPresentation().setVisible(false);
      return;
    }
    StackTree tree = (StackTree) component;
    SimpleNode selectedNode = tree.getNodeFor(tree.getSelectionPath());
    if (selectedNode != null && selectedNode instanceof StackNode) {
      doUpdate(e, tree, (StackNode) selectedNode);
    } else {
      e.getPresentation().setVisible(false);
    }
  }

  /**
   * Repeats the same checks and simply does nothing when either one fails.
   */
  public final void actionPerformed(AnActionEvent e) {
    Component component = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
    if (!(component instanceof StackTree)) return;

    StackTree tree = (StackTree) component;
    SimpleNode selectedNode = tree.getNodeFor(tree.getSelectionPath());
    if (selectedNode != null && selectedNode instanceof StackNode) {
      doPerform(tree, (StackNode) selectedNode);
    }
  }

  /**
   * The default leaves the action visible; override it to hide or change the action.
   */
  protected void doUpdate(AnActionEvent e, @NotNull StackTree tree, @NotNull StackNode selectedNode) {}

  protected abstract void doPerform(@NotNull StackTree tree, @NotNull StackNode selectedNode);
}
