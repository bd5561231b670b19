// Stand-in for the IDE platform API: a value shown in a debugger tree.
package com.intellij.xdebugger.frame;

/** computePresentation gives the node its icon, value presentation and whether it has children. */
public abstract class XValue extends XValueContainer {

  public abstract void computePresentation(XValueNode node, XValuePlace place);
}
