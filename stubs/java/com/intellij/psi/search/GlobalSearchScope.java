// Stand-in for the IDE platform API: a set of files to search in.
package com.intellij.psi.search;

import java.io.File;

/** The files under one root folder. */
public abstract class GlobalSearchScope {
  /** The folder whose files (hidden ones left out) make up the scope. */
  abstract File getRoot();
}
