// Stand-in for the IDE platform API: options of the run layout.
package com.intellij.execution.ui.layout;

/** Switches of the run layout. */
public interface LayoutViewOptions {
  LayoutViewOptions setMinimizeActionEnabled(boolean enabled);
}
