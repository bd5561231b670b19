// Stand-in for the IDE platform API: a group of actions.
package com.intellij.openapi.actionSystem;

/** An action holding other actions, shown as a popup menu or a toolbar. */
public abstract class ActionGroup extends AnAction {
  public abstract AnAction[] getChildren(AnActionEvent e);

  /** A group is shown, not performed. */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
