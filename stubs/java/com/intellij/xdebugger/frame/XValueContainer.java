// Stand-in for the IDE platform API: a debugger tree element that can have children.
package com.intellij.xdebugger.frame;

/** computeChildren hands the children to the node, now or later, on any thread. */
public abstract class XValueContainer {

  public void computeChildren(XCompositeNode node) {
    node.addChildren(new XValueChildrenList(), true);
  }
}
