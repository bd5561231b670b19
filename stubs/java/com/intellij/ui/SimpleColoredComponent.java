// Stand-in for the IDE platform API: a component that paints an icon and coloured text fragments.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/** Paints the icon, then each appended fragment in its attributes' style and colour. */
public class SimpleColoredComponent extends JComponent {
  private static final int ICON_GAP = 4;
  private final List<String> myFragments = new ArrayList<String>();
  private final List<SimpleTextAttributes> myAttributes = new ArrayList<SimpleTextAttributes>();
  private Icon myIcon;

  public SimpleColoredComponent() {
    setBorder(new EmptyBorder(1, 2, 1, 2));
    setFont(UIManager.getFont("Label.font"));
    setForeground(UIManager.getColor("Label.foreground"));
  }

  public void append(String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    myFragments.add(fragment == null ? "" : fragment);
    myAttributes.add(attributes);
    revalidate();
    repaint();
  }

  public void clear() {
    myFragments.clear();
    myAttributes.clear();
    myIcon = null;
    revalidate();
    repaint();
  }

  /** Clears the row and styles it as a (selected) row of the tree it renders. */
  protected void clearForTreeRow(JTree tree, boolean selected) {
    clear();
    setFont(tree.getFont());
    setOpaque(selected);
    setBackground(UIManager.getColor("Tree.selectionBackground"));
    setForeground(selected ? UIManager.getColor("Tree.selectionForeground") : tree.getForeground());
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
    revalidate();
    repaint();
  }

  private Font fontFor(SimpleTextAttributes attributes) {
    Font font = getFont();
    return attributes.getStyle() == font.getStyle() ? font : font.deriveFont(attributes.getStyle() & (Font.BOLD | Font.ITALIC));
  }

  @Override
  public Dimension getPreferredSize() {
    if (isPreferredSizeSet()) return super.getPreferredSize();
    Insets insets = getInsets();
    int width = 0;
    int height = getFontMetrics(getFont()).getHeight();
    if (myIcon != null) {
      width += myIcon.getIconWidth() + ICON_GAP;
      height = Math.max(height, myIcon.getIconHeight());
    }
    for (int i = 0; i < myFragments.size(); i++) {
      width += getFontMetrics(fontFor(myAttributes.get(i))).stringWidth(myFragments.get(i));
    }
    return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g.create();
    try {
      // Text is always antialiased here, whereas the platform follows the IDE's antialiasing
      // setting.
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      if (isOpaque() && getBackground() != null) {
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
      }
      Insets insets = getInsets();
      int x = insets.left;
      int innerHeight = getHeight() - insets.top - insets.bottom;
      if (myIcon != null) {
        myIcon.paintIcon(this, g2, x, insets.top + (innerHeight - myIcon.getIconHeight()) / 2);
        x += myIcon.getIconWidth() + ICON_GAP;
      }
      for (int i = 0; i < myFragments.size(); i++) {
        SimpleTextAttributes attributes = myAttributes.get(i);
        Font font = fontFor(attributes);
        FontMetrics metrics = g2.getFontMetrics(font);
        Color color = attributes.getFgColor() != null ? attributes.getFgColor() : getForeground();
        g2.setFont(font);
        g2.setColor(color);
        int baseline = insets.top + (innerHeight - metrics.getHeight()) / 2 + metrics.getAscent();
        g2.drawString(myFragments.get(i), x, baseline);
        x += metrics.stringWidth(myFragments.get(i));
      }
    }
    finally {
      g2.dispose();
    }
  }
}
