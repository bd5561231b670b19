/*
 * Gives each file name a small colored icon and caches it, so repeated calls with one name return
 * the same icon. Colors are picked at random, without repeats, from a pool of eight. When the pool
 * runs empty it is refilled, so a ninth file can share a color with an earlier one.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;
import com.intellij.util.containers.HashMap;
import com.intellij.util.ui.ColorIcon;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.Icon;

public class FileColor {
  private static final Color[] ALL_COLORS =
    {new JBColor(DarculaColors.BLUE, DarculaColors.BLUE),
      new JBColor(new Color(0x9F6B00), new Color(0x9F6B00)),
      new JBColor(new Color(0, 0x89, 0x89), new Color(0, 0x89, 0x89)),
      JBColor.GRAY,
      new JBColor(new Color(98, 150, 85), new Color(98, 150, 85)),
      new JBColor(new Color(151, 118, 169), new Color(151, 118, 169)),
      new JBColor(DarculaColors.RED, DarculaColors.RED),
      new JBColor(new Color(0x8A8A00), new Color(0x8A8A00))
    };
  private static final List<Color> AVAILABLE_COLORS = new ArrayList<>();
  private static final Map<String, MyColorAndIcon> COLOR_ICON_CACHE = new HashMap<>();

  public static Icon getIcon(String fileName) {
    return getOrAddCachedItem(fileName).getIcon();
  }

  private static MyColorAndIcon getOrAddCachedItem(String fileName) {
    MyColorAndIcon item = COLOR_ICON_CACHE.get(fileName);
    if (item == null) {
      // The pool is refilled lazily, on the first request and again whenever all eight colors have
      // been handed out.
      if (AVAILABLE_COLORS.isEmpty()) {
        AVAILABLE_COLORS.addAll(Arrays.asList(ALL_COLORS));
      }
      // Removes the color at a random index, so it is not chosen again until the next refill. The
      // new item is then cached under the file name.
      COLOR_ICON_CACHE.put(fileName, item = new MyColorAndIcon(AVAILABLE_COLORS.remove(new Random().nextInt(AVAILABLE_COLORS.size()))));
    }
    return item;
  }

  private static class MyColorAndIcon {
    private final ColorIcon myIcon;

    private MyColorAndIcon(Color color) {
      myIcon = new ColorIcon(16, 10, color, false);
    }

    public ColorIcon getIcon() {
      return myIcon;
    }

  }
}
