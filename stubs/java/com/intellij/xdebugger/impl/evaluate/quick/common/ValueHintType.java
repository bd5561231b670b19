// Stand-in for the IDE platform API: how a value hint was asked for.
package com.intellij.xdebugger.impl.evaluate.quick.common;

/** Only hover hints exist here. */
public enum ValueHintType {
  MOUSE_OVER_HINT
}
