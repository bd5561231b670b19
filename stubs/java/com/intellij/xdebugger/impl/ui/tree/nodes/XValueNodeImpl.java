// Stand-in for the IDE platform API: the Swing tree node of a debugger value.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.ui.SimpleColoredText;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ui.UIUtil;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueContainer;
import com.intellij.xdebugger.frame.XValueGroup;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Node of an XDebuggerTree for an XValue or XValueGroup (its user object). A value asks for its
 * presentation (place TREE) when the node is added to the tree; the children are asked for once,
 * when the node is first expanded. Both may arrive on any thread; they are applied on the Swing
 * thread. A group always shows as expandable; a value as its presentation says.
 */
public class XValueNodeImpl extends DefaultMutableTreeNode implements XValueNode, XCompositeNode {
  private static final SimpleTextAttributes STRING_ATTRIBUTES = new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, new Color(0x067D17));
  private static final SimpleTextAttributes NUMBER_ATTRIBUTES = new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, new Color(0x1750EB));
  private static final SimpleTextAttributes KEYWORD_ATTRIBUTES = new SimpleTextAttributes(SimpleTextAttributes.STYLE_BOLD, new Color(0x0033B3));

  private final XDebuggerTree myTree;
  private final XValueContainer myContainer;
  private Icon myIcon;
  private SimpleColoredText myText;
  private boolean myHasChildren;
  private boolean myChildrenRequested;
  private boolean myExpandedOnce;

  public XValueNodeImpl(XDebuggerTree tree, XValueContainer container) {
    super(container);
    myTree = tree;
    myContainer = container;
    myHasChildren = container instanceof XValueGroup;
  }

  public XValueContainer getValueContainer() {
    return myContainer;
  }

  /** The value's or group's name ("" for other containers). */
  public String getName() {
    if (myContainer instanceof XNamedValue) return ((XNamedValue)myContainer).getName();
    if (myContainer instanceof XValueGroup) return ((XValueGroup)myContainer).getName();
    return "";
  }

  public Icon getIcon() {
    return myIcon;
  }

  /** The value's text from its presentation, separator first; null until it arrives. */
  public SimpleColoredText getText() {
    return myText;
  }

  @Override
  public boolean isLeaf() {
    return !myHasChildren;
  }

  /** Asks a value for its presentation; the tree calls this once the node is in its model. */
  public void computePresentation() {
    if (myContainer instanceof XValue) {
      ((XValue)myContainer).computePresentation(this, XValuePlace.TREE);
    }
    else {
      expandIfWanted();
    }
  }

  /** Asks for the children, the first time only. */
  public void startComputingChildren() {
    if (myChildrenRequested) return;
    myChildrenRequested = true;
    myContainer.computeChildren(this);
  }

  public void setPresentation(final Icon icon, final XValuePresentation presentation, final boolean hasChildren) {
    UIUtil.runOnSwingThread(new Runnable() {
      public void run() {
        myIcon = icon;
        SimpleColoredText text = new SimpleColoredText();
        buildText(presentation, text);
        myText = text;
        myHasChildren = hasChildren;
        myTree.getTreeModel().nodeStructureChanged(XValueNodeImpl.this);
        expandIfWanted();
      }
    });
  }

  public void addChildren(final XValueChildrenList children, final boolean last) {
    UIUtil.runOnSwingThread(new Runnable() {
      public void run() {
        int first = getChildCount();
        XValueNodeImpl[] added = new XValueNodeImpl[children.size()];
        int[] indices = new int[children.size()];
        for (int i = 0; i < children.size(); i++) {
          added[i] = new XValueNodeImpl(myTree, children.getValue(i));
          add(added[i]);
          indices[i] = first + i;
        }
        if (last && getChildCount() == 0) {
          myHasChildren = false;
          myTree.getTreeModel().nodeStructureChanged(XValueNodeImpl.this);
        }
        else if (indices.length > 0) {
          myTree.getTreeModel().nodesWereInserted(XValueNodeImpl.this, indices);
        }
        for (XValueNodeImpl child : added) {
          child.computePresentation();
        }
      }
    });
  }

  /** Expands the node if it is the tree's root or auto-expands, once, when it has children. */
  private void expandIfWanted() {
    if (myExpandedOnce || !myHasChildren) return;
    if (getParent() != null && !myTree.isAutoExpand(this)) return;
    myExpandedOnce = true;
    startComputingChildren();
    myTree.expandPath(new TreePath(getPath()));
  }

  /** Appends the separator, the type in braces if any, and the value's text in its styles. */
  public static void buildText(XValuePresentation valuePresenter, final SimpleColoredText text) {
    if (!valuePresenter.getSeparator().isEmpty()) {
      text.append(valuePresenter.getSeparator(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }
    if (valuePresenter.getType() != null) {
      text.append("{" + valuePresenter.getType() + "} ", SimpleTextAttributes.GRAYED_ATTRIBUTES);
    }
    valuePresenter.renderValue(new XValuePresentation.XValueTextRenderer() {
      public void renderValue(String value) {
        text.append(value, SimpleTextAttributes.REGULAR_ATTRIBUTES);
      }

      public void renderStringValue(String value) {
        text.append("\"" + value + "\"", STRING_ATTRIBUTES);
      }

      public void renderNumericValue(String value) {
        text.append(value, NUMBER_ATTRIBUTES);
      }

      public void renderKeywordValue(String value) {
        text.append(value, KEYWORD_ATTRIBUTES);
      }

      public void renderComment(String comment) {
        text.append(comment, SimpleTextAttributes.GRAYED_ATTRIBUTES);
      }
    });
  }
}
