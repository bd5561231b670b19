// Stand-in for the IDE platform API: a settings page with a display priority.
package com.intellij.psi.codeStyle;

/** Tells where the page is listed. */
public interface DisplayPrioritySortable {
  DisplayPriority getPriority();
}
