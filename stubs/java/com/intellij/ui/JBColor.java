// Stand-in for the IDE platform API: a colour with a variant for the dark theme.
package com.intellij.ui;

import java.awt.Color;

/** Only the light theme exists here, so this is the regular colour. */
public class JBColor extends Color {
  public static final JBColor GRAY = new JBColor(Color.GRAY, Color.GRAY);

  public JBColor(Color regular, Color dark) {
    super(regular.getRGB(), true);
  }
}
