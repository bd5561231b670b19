// Stand-in for the IDE platform API: the platform's icons (blank, transparent ones here).
package com.intellij.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Icon constants, grouped as the code names them; each is a transparent 16x16 image. */
public class AllIcons {
  private static Icon blank() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static class Actions {
    public static final Icon Close = blank();
    public static final Icon Copy = blank();
    public static final Icon GC = blank();
    public static final Icon NextOccurence = blank();
    public static final Icon PreviousOccurence = blank();
  }

  public static class Debugger {
    public static final Icon Console = blank();
    public static final Icon Db_array = blank();
    public static final Icon Db_primitive = blank();
    public static final Icon Value = blank();
  }

  public static class General {
    public static final Icon AutoscrollToSource = blank();
    public static final Icon BalloonError = blank();
    public static final Icon Settings = blank();
  }

  public static class Nodes {
    public static final Icon Function = blank();
  }
}
