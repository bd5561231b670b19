// Stand-in for the IDE platform API: the data keys of the platform.
package com.intellij.openapi.actionSystem;

import java.awt.Component;

/** The data keys that actions ask for. */
public class PlatformDataKeys {
  /** The component that the action was invoked from, e.g. the one that opened the popup menu. */
  public static final DataKey<Component> CONTEXT_COMPONENT = DataKey.create("contextComponent");

  private PlatformDataKeys() {
  }
}
