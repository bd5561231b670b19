// Stand-in for the IDE platform API: a listener for double clicks of the left mouse button.
package com.intellij.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** onDoubleClick returns true when it handled the click, which then is consumed. */
public abstract class DoubleClickListener {

  public DoubleClickListener() {
  }

  public void installOn(Component c) {
    c.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && onDoubleClick(e)) {
          e.consume();
        }
      }
    });
  }

  protected abstract boolean onDoubleClick(MouseEvent event);
}
