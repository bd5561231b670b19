// Stand-in for the IDE platform API: builds a form of labelled rows.
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A GridBagLayout panel: each row has the label in column 0 and the component, stretched
 * horizontally, in column 1; a label on top takes a row of its own above the component.
 */
public class FormBuilder {
  private final JPanel myPanel = new JPanel(new GridBagLayout());
  private int myLineCount;

  public static FormBuilder createFormBuilder() {
    return new FormBuilder();
  }

  public FormBuilder addLabeledComponent(String labelText, JComponent component) {
    return addLabeledComponent(new JLabel(labelText), component, false);
  }

  public FormBuilder addLabeledComponent(JComponent label, JComponent component) {
    return addLabeledComponent(label, component, false);
  }

  public FormBuilder addLabeledComponent(JComponent label, JComponent component, boolean labelOnTop) {
    int top = myLineCount == 0 ? 0 : 4;
    if (labelOnTop) {
      myPanel.add(label, constraints(0, myLineCount++, 2, 0, new Insets(top, 0, 0, 0)));
      myPanel.add(component, constraints(0, myLineCount++, 2, 1, new Insets(2, 0, 0, 0)));
    }
    else {
      myPanel.add(label, constraints(0, myLineCount, 1, 0, new Insets(top, 0, 0, 8)));
      myPanel.add(component, constraints(1, myLineCount++, 1, 1, new Insets(top, 0, 0, 0)));
    }
    return this;
  }

  private static GridBagConstraints constraints(int x, int y, int width, double weightX, Insets insets) {
    return new GridBagConstraints(x, y, width, 1, weightX, 0, GridBagConstraints.WEST,
                                  weightX > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, insets, 0, 0);
  }

  public int getLineCount() {
    return myLineCount;
  }

  public JPanel getPanel() {
    return myPanel;
  }
}
