/*
 * Base class for actions that act on an EventTree. It takes the tree from the event's context
 * component and passes it to subclass hooks. Each action is hidden when it is invoked outside an
 * EventTree.
 */
package com.intellij.javascript.trace.execution.events.actions;

import com.intellij.javascript.trace.execution.events.EventMessageNode;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;

public abstract class EventTreeAction extends AnAction {
  @Override
  public final void actionPerformed(final AnActionEvent e) {
    final Component component = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
    if (!(component instanceof EventTree)) {
      // When the action runs from another component, it returns without calling doPerform.
      return;
    }
    final EventTree tree = (EventTree)component;
    doPerform(e, tree);
  }

  protected abstract void doPerform(@NotNull final AnActionEvent e, @NotNull final EventTree context);

  @Override
  public final void update(final AnActionEvent e) {
    final Component component = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
    if (!(component instanceof EventTree)) {
      e.getPresentation().setVisible(false);
      return;
    }
    final EventTree tree = (EventTree)component;
    // Message nodes hide the action, but doUpdate still runs afterwards and may change the
    // presentation again.
    if (tree.getSelectedNode() instanceof EventMessageNode) {
      e.getPresentation().setVisible(false);
    }
    doUpdate(e, tree);
  }

  /**
   * The default does nothing, so subclasses that don't override it keep the visibility set above.
   */
  protected void doUpdate(@NotNull final AnActionEvent e, @NotNull final EventTree context) {
  }

}
