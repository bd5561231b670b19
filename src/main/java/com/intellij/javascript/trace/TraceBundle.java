package com.intellij.javascript.trace;

import java.util.ResourceBundle;

/**
 * Texts of the plug-in, read from TraceBundle.properties next to this class. The text is returned
 * as written: callers that need arguments pass it to String.format themselves.
 */
public class TraceBundle {
  private static final String BUNDLE = "com.intellij.javascript.trace.TraceBundle";
  private static final ResourceBundle ourBundle = ResourceBundle.getBundle(BUNDLE);

  private TraceBundle() {
  }

  public static String message(String key) {
    return ourBundle.getString(key);
  }
}
