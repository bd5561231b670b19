// Stand-in for the IDE platform API: a tree node that receives a value's presentation.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import javax.swing.Icon;

/** Told how to show the value and whether it can be expanded. */
public interface XValueNode {
  void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren);
}
