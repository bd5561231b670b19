// Stand-in for the IDE platform API: a value with a name.
package com.intellij.xdebugger.frame;

/** The name is shown before the value. */
public abstract class XNamedValue extends XValue {
  private final String myName;

  protected XNamedValue(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
