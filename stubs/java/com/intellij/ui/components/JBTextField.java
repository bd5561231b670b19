// Stand-in for the IDE platform API: a text field.
package com.intellij.ui.components;

import javax.swing.JTextField;

/** A plain JTextField. */
public class JBTextField extends JTextField {

  public JBTextField() {
  }

  public JBTextField(String text) {
    super(text);
  }
}
