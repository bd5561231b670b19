// Stand-in for the IDE platform API: run configuration naming.
package com.intellij.execution;

import java.util.Collection;

/** Naming helper for run configurations and similar named items. */
public abstract class RunManager {
  /** The original name if it is free, else the first free "original (n)", n = 1, 2, ... */
  public static String suggestUniqueName(String original, Collection<String> existing) {
    if (!existing.contains(original)) return original;
    for (int i = 1; ; i++) {
      String name = original + " (" + i + ")";
      if (!existing.contains(name)) return name;
    }
  }
}
