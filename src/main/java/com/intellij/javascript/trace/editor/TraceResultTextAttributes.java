/*
 * Defines the six text attribute keys shared by the result editor and the color settings page. The
 * string names identify the keys in color schemes, so changing a name detaches the key from colors
 * already saved under the old name.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class TraceResultTextAttributes {

  public static final TextAttributesKey FUNCTION_SCOPE = TextAttributesKey.createTextAttributesKey("SPY-JS.FUNCTION_SCOPE");
  public static final TextAttributesKey PROGRAM_SCOPE = TextAttributesKey.createTextAttributesKey("SPY-JS.PROGRAM_SCOPE");
  public static final TextAttributesKey EXCEPTION = TextAttributesKey.createTextAttributesKey("SPY-JS.EXCEPTION");
  public static final TextAttributesKey PATH_LEVEL_ONE = TextAttributesKey.createTextAttributesKey("SPY-JS.PATH_LEVEL_ONE");
  public static final TextAttributesKey PATH_LEVEL_TWO = TextAttributesKey.createTextAttributesKey("SPY-JS.PATH_LEVEL_TWO");

  /**
   * Marks ranges that carry a recorded value, which is where hover hints appear.
   */
  public static final TextAttributesKey VALUE_HINT = TextAttributesKey.createTextAttributesKey("SPY-JS.VALUE_HINT");

}
