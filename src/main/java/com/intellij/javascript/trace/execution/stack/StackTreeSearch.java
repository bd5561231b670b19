/*
 * Speed search for StackTree. It matches typed text against each StackNode's plain label text
 * across every node from StackTreeStructure.getAllNodes, and selects a match through the tree
 * builder, which also reaches nodes not yet shown.
 */
package com.intellij.javascript.trace.execution.stack;

import com.intellij.ui.SpeedSearchBase;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.ui.treeStructure.SimpleTreeBuilder;

import org.jetbrains.annotations.Nullable;

public class StackTreeSearch extends SpeedSearchBase<StackTree> {
  private StackTree myTree;
  private StackTreeStructure myTreeStructure;
  private SimpleTreeBuilder myTreeBuilder;

  public StackTreeSearch(final StackTree tree, final StackTreeStructure treeStructure, final SimpleTreeBuilder treeBuilder) {
    super(tree);
    myTree = tree;
    myTreeStructure = treeStructure;
    myTreeBuilder = treeBuilder;
  }

  @Override
  protected int getSelectedIndex() {
    SimpleNode selectedNode = myTree.getSelectedNode();
    if (selectedNode == null) {
      // With nothing selected, the search starts from the first element.
      return 0;
    }
    // The search uses this value as an index into getAllElements, so each node's index must equal
    // its position in that array.
    return ((StackNode)selectedNode).getNodeIndex();
  }

  @Override
  protected Object[] getAllElements() {
    return myTreeStructure.getAllNodes();
  }

  @Nullable
  @Override
  protected String getElementText(Object element) {
    // Matches against the same text that is rendered, without style information.
    return ((StackNode)element).getText();
  }

  @Override
  protected void selectElement(final Object element, final String selectedText) {
    myTreeBuilder.select(element);
  }
}
