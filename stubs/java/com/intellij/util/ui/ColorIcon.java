// Stand-in for the IDE platform API: an icon filled with one colour.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** A size x size icon with a colorSize square of the colour in its centre, optionally outlined. */
public class ColorIcon implements Icon {
  private final int mySize;
  private final int myColorSize;
  private final Color myColor;
  private final boolean myBorder;

  public ColorIcon(int size, int colorSize, Color color, boolean border) {
    mySize = size;
    myColorSize = colorSize;
    myColor = color;
    myBorder = border;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    int offset = (mySize - myColorSize) / 2;
    g.setColor(myColor);
    g.fillRect(x + offset, y + offset, myColorSize, myColorSize);
    if (myBorder) {
      g.setColor(Color.DARK_GRAY);
      g.drawRect(x + offset, y + offset, myColorSize - 1, myColorSize - 1);
    }
  }

  public int getIconWidth() {
    return mySize;
  }

  public int getIconHeight() {
    return mySize;
  }
}
