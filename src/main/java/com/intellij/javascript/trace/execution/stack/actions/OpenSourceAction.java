package com.intellij.javascript.trace.execution.stack.actions;

import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the original source file of the selected node.
 */
public class OpenSourceAction extends StackTreeAction {
  protected void doPerform(@NotNull StackTree tree, @NotNull StackNode selectedNode) {
    tree.stackNodeSourceRequested(selectedNode);
  }
}
