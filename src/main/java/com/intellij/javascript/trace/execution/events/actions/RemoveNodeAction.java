/*
 * Removes the selected node from the event tree and closes the trace when the node is a stream
 * node. It then removes a parent group that has become empty and refreshes the tree from the
 * nearest remaining ancestor.
 */
package com.intellij.javascript.trace.execution.events.actions;

import com.intellij.javascript.trace.execution.events.EventGroupNode;
import com.intellij.javascript.trace.execution.events.EventStreamNode;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.javascript.trace.execution.events.EventTreeNode;
import com.intellij.javascript.trace.execution.events.NodeWithRemovableChildren;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class RemoveNodeAction extends EventTreeAction {

  @Override
  protected void doPerform(@NotNull final AnActionEvent e, @NotNull final EventTree context) {
    // The cast requires the selection to be an EventTreeNode. A null selection makes this a no-op.
    EventTreeNode nodeToRemove = (EventTreeNode)context.getSelectedNode();
    if (nodeToRemove == null) {
      return;
    }
    // The parent must implement NodeWithRemovableChildren. A node without a parent is left in
    // place.
    NodeWithRemovableChildren parent = (NodeWithRemovableChildren)nodeToRemove.getParent();
    if (parent == null) {
      return;
    }
    parent.removeChild(nodeToRemove);
    // The node is detached first and its trace is closed afterwards.
    if (nodeToRemove instanceof EventStreamNode) { context.closeTrace((EventStreamNode)nodeToRemove); }
    if (parent instanceof EventGroupNode) {
      EventGroupNode groupNode = (EventGroupNode)parent;
      // A group that has lost its last child is removed too. parent is then reassigned, so the
      // refresh below starts from the group's own parent.
      if (!groupNode.hasChildren()) {
        parent = (NodeWithRemovableChildren)groupNode.getParent();
        parent.removeChild(groupNode);
      }
    }
    context.update(parent);
  }
}
