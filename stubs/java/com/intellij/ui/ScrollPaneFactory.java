// Stand-in for the IDE platform API: scroll pane factory.
package com.intellij.ui;

import javax.swing.JScrollPane;

/** Plain scroll panes. */
public class ScrollPaneFactory {

  public static JScrollPane createScrollPane() {
    return new JScrollPane();
  }
}
