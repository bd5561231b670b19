package com.intellij.javascript.trace.execution.stack.actions;

import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the call site of the selected node in its caller's traced file. Hidden for top-level nodes,
 * which have no caller.
 */
public class JumpToCallerAction extends StackTreeAction {
  @Override
  protected void doUpdate(AnActionEvent e, @NotNull StackTree tree, @NotNull StackNode selectedNode) {
    e.getPresentation().setVisible(!tree.isRootNode(selectedNode));
  }

  protected void doPerform(@NotNull StackTree tree, @NotNull StackNode selectedNode) {
    tree.stackNodeCallerTraceRequested(selectedNode);
  }
}
