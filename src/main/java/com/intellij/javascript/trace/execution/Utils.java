package com.intellij.javascript.trace.execution;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Static helpers: where the trace server's scripts are, short file names for display, and the
 * format of execution times.
 */
public class Utils {
  /**
   * System property naming the folder that holds the deployed trace server scripts.
   */
  private static final String SERVER_DIR_PROPERTY = "trace.server.dir";
  /**
   * The server's source folder, relative to the root of this repository.
   */
  private static final String SERVER_SOURCE_DIR = "stubs" + File.separator + "trace-server";
  private static final String ELLIPSIS = "\u2026";

  private Utils() {
  }

  /**
   * Absolute path of a trace server script. With deployed true the script is taken from the folder
   * named by the trace.server.dir system property when it is set; with deployed false (the server
   * is being debugged) the property is ignored. Otherwise the script comes from the server's
   * source folder, stubs/trace-server, found by searching upward from the working directory.
   */
  public static String getServerScriptPath(String scriptName, boolean deployed) {
    String serverDir = deployed ? System.getProperty(SERVER_DIR_PROPERTY) : null;
    File dir = serverDir != null ? new File(serverDir) : findServerSourceDir();
    return new File(dir, scriptName).getAbsolutePath();
  }

  private static File findServerSourceDir() {
    File workingDir = new File(System.getProperty("user.dir")).getAbsoluteFile();
    for (File dir = workingDir; dir != null; dir = dir.getParentFile()) {
      File candidate = new File(dir, SERVER_SOURCE_DIR);
      if (candidate.isDirectory()) {
        return candidate;
      }
    }
    // Not found: the path under the working directory names the missing folder in node's error.
    return new File(workingDir, SERVER_SOURCE_DIR);
  }

  /**
   * The last segment of a URL or path, without query or fragment: "http://host/src/app.js?v=2"
   * and "/src/app.js" both give "app.js". A trailing slash is skipped, so "http://host/site/"
   * gives "site".
   */
  public static String getShortFileName(String file) {
    String name = file;
    int end = indexOfAny(name, "?#");
    if (end >= 0) {
      name = name.substring(0, end);
    }
    while (name.length() > 1 && (name.endsWith("/") || name.endsWith("\\"))) {
      name = name.substring(0, name.length() - 1);
    }
    int start = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    return name.substring(start + 1);
  }

  /**
   * The short file name cut to at most maxLength characters; a longer name keeps its first
   * maxLength - 1 characters followed by an ellipsis.
   */
  public static String getShortFileName(String file, int maxLength) {
    String name = getShortFileName(file);
    return name.length() <= maxLength ? name : name.substring(0, maxLength - 1) + ELLIPSIS;
  }

  /**
   * Milliseconds with at most two decimals, for example "12.35", "3" or "0.5"; the caller appends
   * the unit.
   */
  public static String formatExecutionTime(double time) {
    return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(time);
  }

  private static int indexOfAny(String s, String chars) {
    for (int i = 0; i < s.length(); i++) {
      if (chars.indexOf(s.charAt(i)) >= 0) {
        return i;
      }
    }
    return -1;
  }
}
