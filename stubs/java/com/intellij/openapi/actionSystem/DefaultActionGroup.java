// Stand-in for the IDE platform API: a group with a fixed list of actions.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

/** The actions added to it, in order. */
public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myActions = new ArrayList<AnAction>();

  public void add(AnAction action) {
    myActions.add(action);
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    return myActions.toArray(new AnAction[0]);
  }
}
