package com.intellij.javascript.trace.execution.context;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

/**
 * Value tree of one call: the event and the function summary, whose auto-expandable values open by
 * themselves. It is empty until the first context is set.
 */
public class ContextTree extends XDebuggerTree implements Disposable {

  public ContextTree(Project project) {
    super();
  }

  public void updateContext(StackFrameContext context) {
    setRoot(new ContextTreeRoot(context), false);
  }

  @Override
  public boolean isAutoExpand(XValueNodeImpl node) {
    return super.isAutoExpand(node) || node.getValueContainer() instanceof AutoExpandableValue;
  }

  @Override
  public void dispose() {
    getTreeModel().setRoot(null);
  }
}
