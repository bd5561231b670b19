// Stand-in for the IDE platform API: a list that shows a text while it is empty.
package com.intellij.ui.components;

import com.intellij.util.ui.StatusText;

import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.ListModel;

/** A JList with an empty text. */
public class JBList<E> extends JList<E> {
  private final StatusText myEmptyText = new StatusText(this);

  public JBList(ListModel<E> model) {
    super(model);
  }

  public StatusText getEmptyText() {
    return myEmptyText;
  }

  public boolean isEmpty() {
    return getModel().getSize() == 0;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (isEmpty()) {
      myEmptyText.paint(g);
    }
  }
}
