// Stand-in for the IDE platform API: a named group of values.
package com.intellij.xdebugger.frame;

/** Shown with its name only; an auto-expanded group opens by itself. */
public abstract class XValueGroup extends XValueContainer {
  private final String myName;

  protected XValueGroup(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public boolean isAutoExpand() {
    return false;
  }
}
