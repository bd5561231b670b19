// Stand-in for the IDE platform API: file path helpers.
package com.intellij.openapi.util.io;

import java.io.File;

/** Converts paths between '/' and the system's separator. */
public class FileUtil {
  private FileUtil() {
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }
}
