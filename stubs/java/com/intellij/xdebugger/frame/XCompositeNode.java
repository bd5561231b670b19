// Stand-in for the IDE platform API: a tree node that receives computed children.
package com.intellij.xdebugger.frame;

/** last is true when no more children will come. */
public interface XCompositeNode {
  void addChildren(XValueChildrenList children, boolean last);
}
