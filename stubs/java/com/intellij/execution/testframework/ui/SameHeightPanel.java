// Stand-in for the IDE platform API: a panel as tall as another component.
package com.intellij.execution.testframework.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Holds a component and takes its preferred height from another one. */
public class SameHeightPanel extends JPanel {
  private final JComponent mySizeSource;

  private SameHeightPanel(JComponent component, JComponent sizeSource) {
    super(new BorderLayout());
    mySizeSource = sizeSource;
    add(component, BorderLayout.CENTER);
  }

  public static JComponent wrap(JComponent component, JComponent sizeSource) {
    return new SameHeightPanel(component, sizeSource);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    return new Dimension(size.width, mySizeSource.getPreferredSize().height);
  }
}
