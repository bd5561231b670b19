// Stand-in for the IDE platform API: finds Node.js interpreters.
package com.intellij.javascript.nodejs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Looks for node executables on the PATH. */
public class NodeDetectionUtil {
  private NodeDetectionUtil() {
  }

  /** Each node (or node.exe) found in a PATH folder, once per real file, in PATH order. */
  public static List<File> listAllPossibleNodeInterpreters() {
    List<File> found = new ArrayList<File>();
    String path = System.getenv("PATH");
    if (path == null) return found;
    String name = System.getProperty("os.name").startsWith("Windows") ? "node.exe" : "node";
    List<File> canonicals = new ArrayList<File>();
    for (String folder : path.split(File.pathSeparator)) {
      if (folder.isEmpty()) continue;
      File candidate = new File(folder, name);
      if (!candidate.isFile() || !candidate.canExecute()) continue;
      File canonical;
      try {
        canonical = candidate.getCanonicalFile();
      }
      catch (IOException e) {
        canonical = candidate.getAbsoluteFile();
      }
      if (!canonicals.contains(canonical)) {
        canonicals.add(canonical);
        found.add(candidate.getAbsoluteFile());
      }
    }
    return found;
  }
}
