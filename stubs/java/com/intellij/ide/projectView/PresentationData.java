// Stand-in for the IDE platform API: how a tree node is shown.
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/** The text (as coloured fragments), tooltip and icon of a tree node. */
public class PresentationData {
  private final List<ColoredFragment> myColoredText = new ArrayList<ColoredFragment>();
  private String myTooltip;
  private Icon myIcon;

  public PresentationData() {
  }

  public synchronized void clearText() {
    myColoredText.clear();
  }

  public synchronized void addText(String text, SimpleTextAttributes attributes) {
    myColoredText.add(new ColoredFragment(text, attributes));
  }

  /** A copy, so a node may update its text on another thread while a row is painted. */
  public synchronized List<ColoredFragment> getColoredText() {
    return new ArrayList<ColoredFragment>(myColoredText);
  }

  /** The coloured fragments joined. */
  public synchronized String getPresentableText() {
    StringBuilder builder = new StringBuilder();
    for (ColoredFragment fragment : myColoredText) {
      builder.append(fragment.getText());
    }
    return builder.toString();
  }

  public String getTooltip() {
    return myTooltip;
  }

  public void setTooltip(String tooltip) {
    myTooltip = tooltip;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  /** A piece of text with its attributes. */
  public static class ColoredFragment {
    private final String myText;
    private final SimpleTextAttributes myAttributes;

    public ColoredFragment(String text, SimpleTextAttributes attributes) {
      myText = text;
      myAttributes = attributes;
    }

    public String getText() {
      return myText;
    }

    public SimpleTextAttributes getAttributes() {
      return myAttributes;
    }
  }
}
