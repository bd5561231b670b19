// Stand-in for the IDE platform API: makes the tree that a value hint expands into.
package com.intellij.xdebugger.impl.evaluate.quick.common;

import javax.swing.JTree;

/** Builds a tree showing the descriptor (a value). */
public interface DebuggerTreeCreator<D> {
  JTree createTree(D descriptor);
}
