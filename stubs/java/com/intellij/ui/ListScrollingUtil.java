// Stand-in for the IDE platform API: list selection helpers.
package com.intellij.ui;

import javax.swing.JList;

/** Selects a row and scrolls it into view. */
public class ListScrollingUtil {

  public static void selectItem(JList list, int index) {
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }
}
