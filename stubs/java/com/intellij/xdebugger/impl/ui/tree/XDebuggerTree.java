// Stand-in for the IDE platform API: a Swing tree of debugger values.
package com.intellij.xdebugger.impl.ui.tree;

import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleColoredText;
import com.intellij.xdebugger.frame.XValueContainer;
import com.intellij.xdebugger.frame.XValueGroup;
import com.intellij.xdebugger.impl.ui.XDebuggerUIConstants;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows an XValueContainer and its children as XValueNodeImpl rows: icon, name, separator and
 * value text. Children are computed when a row is first expanded. The root is expanded as soon as
 * it has children; below it, rows that isAutoExpand accepts expand by themselves.
 */
public class XDebuggerTree extends JTree {

  public XDebuggerTree() {
    super(new DefaultTreeModel(null));
    setRootVisible(false);
    setShowsRootHandles(true);
    setCellRenderer(new ValueRenderer());
    addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent event) {
        Object node = event.getPath().getLastPathComponent();
        if (node instanceof XValueNodeImpl) {
          ((XValueNodeImpl)node).startComputingChildren();
        }
      }

      public void treeWillCollapse(TreeExpansionEvent event) {
      }
    });
  }

  public DefaultTreeModel getTreeModel() {
    return (DefaultTreeModel)getModel();
  }

  /** Shows root (its own row only if rootVisible) and starts computing it. */
  public XValueNodeImpl setRoot(XValueContainer root, boolean rootVisible) {
    XValueNodeImpl node = new XValueNodeImpl(this, root);
    setRootVisible(rootVisible);
    getTreeModel().setRoot(node);
    node.computePresentation();
    return node;
  }

  /** Whether a row below the root expands by itself: by default, auto-expanded groups. */
  public boolean isAutoExpand(XValueNodeImpl node) {
    return node.getValueContainer() instanceof XValueGroup && ((XValueGroup)node.getValueContainer()).isAutoExpand();
  }

  /** Paints icon, name and value text. */
  private static class ValueRenderer extends SimpleColoredComponent implements TreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
      clearForTreeRow(tree, selected);
      if (value instanceof XValueNodeImpl) {
        XValueNodeImpl node = (XValueNodeImpl)value;
        setIcon(node.getIcon());
        append(node.getName(), XDebuggerUIConstants.VALUE_NAME_ATTRIBUTES);
        SimpleColoredText text = node.getText();
        if (text != null) {
          text.appendToComponent(this);
        }
      }
      return this;
    }
  }
}
