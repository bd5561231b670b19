// Stand-in for the IDE platform API: colours of the dark theme.
package com.intellij.ui;

import java.awt.Color;

/** Named colours. */
public class DarculaColors {
  public static final Color BLUE = new Color(0x4A88C7);
  public static final Color RED = new Color(0xC75450);
}
