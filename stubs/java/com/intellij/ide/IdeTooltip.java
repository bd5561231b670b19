// Stand-in for the IDE platform API: tooltip constants.
package com.intellij.ide;

/** Tooltip client-property keys. */
public class IdeTooltip {
  /** Client property of a component: how long (ms) its tooltips stay shown. */
  public static final String TOOLTIP_DISMISS_DELAY_KEY = "TOOLTIP_DISMISS_DELAY_KEY";
}
