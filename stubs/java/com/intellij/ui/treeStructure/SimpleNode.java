// Stand-in for the IDE platform API: a node of a tree built by SimpleTreeBuilder.
package com.intellij.ui.treeStructure;

import com.intellij.ide.projectView.PresentationData;

import java.awt.event.InputEvent;

import javax.swing.Icon;

/**
 * A node knows its parent and computes its children; its PresentationData gives the row's text
 * fragments, icon and tooltip. update() calls doUpdate(), where a node refreshes its presentation.
 */
public abstract class SimpleNode {
  public static final SimpleNode[] NO_CHILDREN = new SimpleNode[0];

  private final SimpleNode myParent;
  private final PresentationData myPresentation = new PresentationData();

  protected SimpleNode() {
    this(null);
  }

  protected SimpleNode(SimpleNode parent) {
    myParent = parent;
  }

  public abstract SimpleNode[] getChildren();

  public SimpleNode getParent() {
    return myParent;
  }

  public PresentationData getPresentation() {
    return myPresentation;
  }

  /** The row's plain text. */
  public String getName() {
    return myPresentation.getPresentableText();
  }

  public void setIcon(Icon icon) {
    myPresentation.setIcon(icon);
  }

  /** Called by the builder each time it updates the node's row. */
  public void update() {
    doUpdate();
  }

  protected void doUpdate() {
  }

  public boolean isAlwaysLeaf() {
    return false;
  }

  public boolean expandOnDoubleClick() {
    return true;
  }

  public void handleDoubleClickOrEnter(SimpleTree tree, InputEvent inputEvent) {
  }

  @Override
  public String toString() {
    String name = getName();
    return name != null ? name : "";
  }
}
