// Stand-in for the IDE platform API: a user action.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

/** An action: update(e) adjusts e's presentation, actionPerformed(e) does the work. */
public abstract class AnAction {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

  private final Presentation myTemplatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(String text, String description, Icon icon) {
    myTemplatePresentation.setText(text, false);
    myTemplatePresentation.setDescription(description);
    myTemplatePresentation.setIcon(icon);
  }

  /** The presentation that every event's presentation starts as a copy of. */
  public final Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  /** By default the presentation stays as the template. */
  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);
}
