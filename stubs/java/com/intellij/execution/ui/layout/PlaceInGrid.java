// Stand-in for the IDE platform API: where a content goes in the run layout.
package com.intellij.execution.ui.layout;

/** A place in the run layout (every content is a tab here). */
public enum PlaceInGrid {
  bottom
}
