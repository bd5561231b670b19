// Stand-in for the IDE platform API: a toolbar made from an action group.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

/** Holds the Swing toolbar; its actions get the target component as their CONTEXT_COMPONENT. */
public interface ActionToolbar {
  JComponent getComponent();

  void setTargetComponent(JComponent component);
}
