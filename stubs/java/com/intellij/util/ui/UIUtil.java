// Stand-in for the IDE platform API: look-and-feel helpers.
package com.intellij.util.ui;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Colours from the current look and feel, and running on the Swing thread. */
public class UIUtil {
  /** Client property key of a scroll pane: which border sides to keep (a bit mask). */
  public static final String KEEP_BORDER_SIDES = "KeepBorderSides";

  public static Color getListBackground(boolean selected) {
    return UIManager.getColor(selected ? "List.selectionBackground" : "List.background");
  }

  /** Runs the runnable at once when called on the Swing thread, else posts it there. */
  public static void runOnSwingThread(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    }
    else {
      SwingUtilities.invokeLater(runnable);
    }
  }
}
