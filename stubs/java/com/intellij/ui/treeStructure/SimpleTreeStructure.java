// Stand-in for the IDE platform API: the structure a SimpleTreeBuilder shows.
package com.intellij.ui.treeStructure;

/** The root element; the children of an element are its SimpleNode children. */
public abstract class SimpleTreeStructure {

  public abstract Object getRootElement();

  public Object[] getChildElements(Object element) {
    return ((SimpleNode)element).getChildren();
  }
}
