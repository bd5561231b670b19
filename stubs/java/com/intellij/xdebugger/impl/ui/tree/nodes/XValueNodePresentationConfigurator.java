// Stand-in for the IDE platform API: helpers for nodes that take a value's presentation.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.xdebugger.frame.XFullValueEvaluator;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import javax.swing.Icon;

/** Holds ConfigurableXValueNodeImpl. */
public class XValueNodePresentationConfigurator {

  /** A value node that is not in a tree: the presentation it gets goes to applyPresentation. */
  public abstract static class ConfigurableXValueNodeImpl implements XValueNode {

    public ConfigurableXValueNodeImpl() {
    }

    public void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren) {
      applyPresentation(icon, presentation, hasChildren);
    }

    public abstract void applyPresentation(Icon icon, XValuePresentation valuePresenter, boolean hasChildren);

    public abstract void setFullValueEvaluator(XFullValueEvaluator fullValueEvaluator);

    public abstract boolean isObsolete();
  }
}
