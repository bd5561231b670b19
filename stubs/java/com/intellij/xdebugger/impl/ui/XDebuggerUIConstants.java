// Stand-in for the IDE platform API: text styles of the debugger views.
package com.intellij.xdebugger.impl.ui;

import com.intellij.ui.SimpleTextAttributes;

import java.awt.Color;

/** The style of a value's name. */
public class XDebuggerUIConstants {
  public static final SimpleTextAttributes VALUE_NAME_ATTRIBUTES =
    new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, new Color(0x871094));
}
