// Stand-in for the IDE platform API: look-and-feel helpers.
package com.intellij.util.ui;

import java.awt.Color;

import javax.swing.UIManager;

/** Colours from the current look and feel. */
public class UIUtil {
  /** Client property key of a scroll pane: which border sides to keep (a bit mask). */
  public static final String KEEP_BORDER_SIDES = "KeepBorderSides";

  public static Color getListBackground(boolean selected) {
    return UIManager.getColor(selected ? "List.selectionBackground" : "List.background");
  }
}
