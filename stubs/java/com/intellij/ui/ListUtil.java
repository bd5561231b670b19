// Stand-in for the IDE platform API: list model helpers.
package com.intellij.ui;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/** Works on lists whose model is a DefaultListModel. */
public class ListUtil {

  /** Removes the selected rows from the model; the selection goes with them. */
  public static void removeSelectedItems(JList list) {
    DefaultListModel model = (DefaultListModel)list.getModel();
    int[] indices = list.getSelectedIndices();
    for (int i = indices.length - 1; i >= 0; i--) {
      model.remove(indices[i]);
    }
  }
}
