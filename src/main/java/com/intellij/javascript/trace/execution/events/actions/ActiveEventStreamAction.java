package com.intellij.javascript.trace.execution.events.actions;

import com.intellij.javascript.trace.execution.common.EventStreamCommand;
import com.intellij.javascript.trace.execution.events.EventStreamNode;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.treeStructure.SimpleNode;

import org.jetbrains.annotations.NotNull;

/**
 * Base for actions that run a command in the page of the selected stream (the stream node or any
 * node inside it). It is shown only while the session runs and the stream has not expired.
 */
public abstract class ActiveEventStreamAction extends EventTreeAction {

  @NotNull
  protected abstract String getCommand();

  @Override
  protected void doPerform(@NotNull AnActionEvent e, @NotNull EventTree tree) {
    EventStreamNode stream = getActiveStream(tree);
    if (stream != null) {
      tree.browserCommandExecutionRequested(new EventStreamCommand(stream.getStreamId(), getCommand()));
    }
  }

  @Override
  protected void doUpdate(@NotNull AnActionEvent e, @NotNull EventTree tree) {
    e.getPresentation().setVisible(getActiveStream(tree) != null);
  }

  private static EventStreamNode getActiveStream(EventTree tree) {
    if (!tree.isSessionRunning()) {
      return null;
    }
    SimpleNode node = tree.getSelectedNode();
    while (node != null && !(node instanceof EventStreamNode)) {
      node = node.getParent();
    }
    EventStreamNode stream = (EventStreamNode)node;
    return stream != null && !stream.isExpired() ? stream : null;
  }
}
