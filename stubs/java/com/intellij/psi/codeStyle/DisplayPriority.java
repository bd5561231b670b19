// Stand-in for the IDE platform API: where a settings page is listed.
package com.intellij.psi.codeStyle;

/** Where a settings page is listed. */
public enum DisplayPriority {
  OTHER_SETTINGS
}
