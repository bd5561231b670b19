// Stand-in for the IDE platform API: facts about the operating system.
package com.intellij.openapi.util;

import java.util.Locale;

/** The operating system, from the os.name system property. */
public class SystemInfo {
  private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

  public static final boolean isWindows = OS_NAME.startsWith("windows");
  public static final boolean isMac = OS_NAME.startsWith("mac");
  public static final boolean isLinux = OS_NAME.startsWith("linux");

  private SystemInfo() {
  }
}
