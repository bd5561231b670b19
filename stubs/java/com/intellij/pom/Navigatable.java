// Stand-in for the IDE platform API: something that can be navigated to.
package com.intellij.pom;

/** A navigation target. */
public interface Navigatable {
  void navigate(boolean requestFocus);

  boolean canNavigate();

  boolean canNavigateToSource();
}
