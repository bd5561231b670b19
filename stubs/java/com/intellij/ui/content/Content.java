// Stand-in for the IDE platform API: one tab of a tool window or run console.
package com.intellij.ui.content;

import javax.swing.Icon;
import javax.swing.JComponent;

/** A component with a display name and icon; fireAlert asks the tab to draw attention. */
public interface Content {
  JComponent getComponent();

  String getDisplayName();

  Icon getIcon();

  void setCloseable(boolean closeable);

  void fireAlert();
}
