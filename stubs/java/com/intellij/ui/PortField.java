// Stand-in for the IDE platform API: a spinner for a port number.
package com.intellij.ui;

import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Ports 0..65535, shown without digit grouping. */
public class PortField extends JSpinner {

  public PortField(int value) {
    super(new SpinnerNumberModel(value, 0, 65535, 1));
    setEditor(new JSpinner.NumberEditor(this, "#"));
  }

  /** The number typed last: a pending edit is committed first, an invalid text keeps the last valid value. */
  public int getNumber() {
    try {
      commitEdit();
    }
    catch (ParseException ignored) {
    }
    return ((Number)getValue()).intValue();
  }
}
