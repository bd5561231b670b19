// Stand-in for the IDE platform API: an action shown as a button of a toolbar decorator.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.Icon;

/** update() asks updateButton, which by default enables the button as its isEnabled() says. */
public abstract class AnActionButton extends AnAction {
  public AnActionButton(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  @Override
  public void update(AnActionEvent e) {
    updateButton(e);
  }

  public void updateButton(AnActionEvent e) {
    e.getPresentation().setEnabled(isEnabled());
  }

  /** Enabled unless a subclass says otherwise. */
  public boolean isEnabled() {
    return true;
  }
}
