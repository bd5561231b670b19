// Stand-in for the IDE platform API: where a value is shown.
package com.intellij.xdebugger.frame;

/** In a tree or in a tooltip (hint). */
public enum XValuePlace {
  TREE, TOOLTIP
}
