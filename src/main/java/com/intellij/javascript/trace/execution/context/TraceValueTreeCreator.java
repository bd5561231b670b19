package com.intellij.javascript.trace.execution.context;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.impl.evaluate.quick.common.DebuggerTreeCreator;

import javax.swing.JTree;

/**
 * Makes the tree that an expandable value hint opens: the value as a visible, expanded root.
 */
public class TraceValueTreeCreator implements DebuggerTreeCreator<XNamedValue> {
  private final Project myProject;

  public TraceValueTreeCreator(Project project) {
    myProject = project;
  }

  @Override
  public JTree createTree(XNamedValue value) {
    ContextTree tree = new ContextTree(myProject);
    tree.setRoot(value, true);
    return tree;
  }
}
