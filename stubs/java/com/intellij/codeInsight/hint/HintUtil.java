// Stand-in for the IDE platform API: hint components.
package com.intellij.codeInsight.hint;

import com.intellij.ui.SimpleColoredText;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** Builds the components shown in hints. */
public class HintUtil {
  /** The background of information hints. */
  public static final Color INFORMATION_COLOR = new Color(0xF7, 0xF7, 0xD8);

  private HintUtil() {
  }

  /** A label with the text on the information hint background. */
  public static JComponent createInformationLabel(SimpleColoredText text) {
    JLabel label = new JLabel(text.toString());
    label.setOpaque(true);
    label.setBackground(INFORMATION_COLOR);
    label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    return label;
  }
}
