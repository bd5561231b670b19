// Stand-in for the IDE platform API: listener of check box toggles in a CheckBoxList.
package com.intellij.ui;

/** Told the row and the new state of a toggled check box. */
public interface CheckBoxListListener {
  void checkBoxSelectionChanged(int index, boolean value);
}
