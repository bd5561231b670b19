// Stand-in for the IDE platform API: a text field with history and a browse button.
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/** A TextFieldWithHistory with a "..." button beside it; what the button does is added by listeners. */
public class TextFieldWithHistoryWithBrowseButton extends JPanel {
  private final TextFieldWithHistory myField = new TextFieldWithHistory();
  private final JButton myButton = new JButton("...");

  public TextFieldWithHistoryWithBrowseButton() {
    super(new BorderLayout(2, 0));
    add(myField, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
  }

  public TextFieldWithHistory getChildComponent() {
    return myField;
  }

  public void addActionListener(ActionListener listener) {
    myButton.addActionListener(listener);
  }
}
