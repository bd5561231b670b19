// Stand-in for the IDE platform API: the text an empty list or tree shows.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/** Painted by its owner, centred near the top of the visible area, while the owner is empty. */
public class StatusText {
  private final JComponent myOwner;
  private String myText = "";

  public StatusText(JComponent owner) {
    myOwner = owner;
  }

  public StatusText setText(String text) {
    myText = text == null ? "" : text;
    myOwner.repaint();
    return this;
  }

  public void paint(Graphics g) {
    if (myText.isEmpty()) return;
    Graphics2D g2 = (Graphics2D)g.create();
    try {
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2.setFont(myOwner.getFont());
      g2.setColor(Color.GRAY);
      FontMetrics metrics = g2.getFontMetrics();
      Rectangle visible = myOwner.getVisibleRect();
      int x = visible.x + Math.max(0, (visible.width - metrics.stringWidth(myText)) / 2);
      int y = visible.y + metrics.getHeight() + metrics.getAscent();
      g2.drawString(myText, x, y);
    }
    finally {
      g2.dispose();
    }
  }
}
