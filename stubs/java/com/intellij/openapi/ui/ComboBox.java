// Stand-in for the IDE platform API: a combo box.
package com.intellij.openapi.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;

/** A JComboBox whose preferred and minimum width are the given width. */
public class ComboBox<E> extends JComboBox<E> {
  private final int myWidth;

  public ComboBox(E[] items, int width) {
    super(items);
    myWidth = width;
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(myWidth, super.getPreferredSize().height);
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(myWidth, super.getMinimumSize().height);
  }
}
