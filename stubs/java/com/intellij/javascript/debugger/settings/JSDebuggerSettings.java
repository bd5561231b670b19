// Stand-in for the IDE platform API: JavaScript debugger settings.
package com.intellij.javascript.debugger.settings;

/** Application-wide settings; only the built-in web server port is kept. */
public class JSDebuggerSettings {
  private static final JSDebuggerSettings INSTANCE = new JSDebuggerSettings();

  private JSDebuggerSettings() {
  }

  public static JSDebuggerSettings getInstance() {
    return INSTANCE;
  }

  /** 63342 unless the system property builtInServer.port gives another port. */
  public int getEffectiveBuiltInServerPort() {
    return Integer.getInteger("builtInServer.port", 63342);
  }
}
