// Stand-in for the IDE platform API: a popup menu made from an action group.
package com.intellij.openapi.actionSystem;

import javax.swing.JPopupMenu;

/** Holds the Swing popup menu. */
public interface ActionPopupMenu {
  JPopupMenu getComponent();
}
