// Stand-in for the IDE platform API: a check box.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

/** A plain JCheckBox. */
public class JBCheckBox extends JCheckBox {

  public JBCheckBox(String text) {
    super(text);
  }
}
