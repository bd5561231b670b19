// Stand-in for the IDE platform API: installs the standard helpers of a tree.
package com.intellij.ui;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** Gives a tree a speed search over its visible rows. */
public class TreeUIHelper {
  /**
   * The stub keeps one shared static instance, whereas the platform's getInstance returns the
   * application's TreeUIHelper service.
   */
  private static final TreeUIHelper INSTANCE = new TreeUIHelper();

  public static TreeUIHelper getInstance() {
    return INSTANCE;
  }

  public void installTreeSpeedSearch(final JTree tree) {
    new SpeedSearchBase<JTree>(tree) {
      @Override
      protected int getSelectedIndex() {
        int row = tree.getLeadSelectionRow();
        return row < 0 ? 0 : row;
      }

      @Override
      protected Object[] getAllElements() {
        Object[] paths = new Object[tree.getRowCount()];
        for (int i = 0; i < paths.length; i++) {
          paths[i] = tree.getPathForRow(i);
        }
        return paths;
      }

      @Override
      protected String getElementText(Object element) {
        return tree.convertValueToText(((TreePath)element).getLastPathComponent(), false, false, false, 0, false);
      }

      @Override
      protected void selectElement(Object element, String selectedText) {
        tree.setSelectionPath((TreePath)element);
        tree.scrollPathToVisible((TreePath)element);
      }
    };
  }
}
