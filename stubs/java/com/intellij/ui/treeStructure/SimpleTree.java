// Stand-in for the IDE platform API: a Swing tree of SimpleNodes.
package com.intellij.ui.treeStructure;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.TreeUIHelper;
import com.intellij.util.ui.StatusText;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A JTree over a DefaultTreeModel (the builder model) whose tree nodes hold SimpleNodes. Rows show
 * each node's presentation: text fragments, icon and tooltip. A right click selects the row under
 * the mouse; a double click calls the node's handleDoubleClickOrEnter and toggles the row only if
 * the node expands on double click. Empty, it shows its empty text.
 */
public class SimpleTree extends JTree {
  private final DefaultTreeModel myBuilderModel;
  private final StatusText myEmptyText = new StatusText(this);

  public SimpleTree() {
    super(new DefaultTreeModel(new DefaultMutableTreeNode()));
    myBuilderModel = (DefaultTreeModel)getModel();
    setCellRenderer(new NodeRenderer());
    ToolTipManager.sharedInstance().registerComponent(this);
    configureUiHelper(TreeUIHelper.getInstance());
  }

  protected void configureUiHelper(TreeUIHelper helper) {
    helper.installTreeSpeedSearch(this);
  }

  public DefaultTreeModel getBuilderModel() {
    return myBuilderModel;
  }

  public StatusText getEmptyText() {
    return myEmptyText;
  }

  public SimpleNode getSelectedNode() {
    return getNodeFor(getSelectionPath());
  }

  public SimpleNode getNodeFor(TreePath path) {
    if (path == null) return null;
    Object component = path.getLastPathComponent();
    if (component instanceof DefaultMutableTreeNode) {
      Object userObject = ((DefaultMutableTreeNode)component).getUserObject();
      if (userObject instanceof SimpleNode) return (SimpleNode)userObject;
    }
    return null;
  }

  public void setSelectedNode(SimpleTreeBuilder builder, SimpleNode node, boolean scroll) {
    builder.select(node, scroll);
  }

  /** The speed search stands in for Swing's own prefix typing. */
  @Override
  public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
    return null;
  }

  @Override
  public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    SimpleNode node = getNodeFor(value == null ? null : new TreePath(value));
    if (node == null) return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    String text = node.getPresentation().getPresentableText();
    return text != null ? text : node.toString();
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isRightMouseButton(e)) {
      int row = getClosestRowForLocation(e.getX(), e.getY());
      if (row >= 0 && getRowBounds(row).contains(e.getPoint()) && !isRowSelected(row)) {
        setSelectionRow(row);
      }
    }
    if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
      SimpleNode node = getNodeFor(getPathForLocation(e.getX(), e.getY()));
      if (node != null) {
        int toggleClickCount = getToggleClickCount();
        if (!node.expandOnDoubleClick()) {
          setToggleClickCount(-1);
        }
        try {
          super.processMouseEvent(e);
        }
        finally {
          setToggleClickCount(toggleClickCount);
        }
        node.handleDoubleClickOrEnter(this, e);
        return;
      }
    }
    super.processMouseEvent(e);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Object root = getModel().getRoot();
    if (root == null || (getModel().getChildCount(root) == 0 && !isRootVisible())) {
      myEmptyText.paint(g);
    }
  }

  /** Paints a SimpleNode's presentation. */
  private static class NodeRenderer extends SimpleColoredComponent implements TreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
      clearForTreeRow(tree, selected);
      Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)value).getUserObject() : value;
      if (userObject instanceof SimpleNode) {
        PresentationData presentation = ((SimpleNode)userObject).getPresentation();
        if (presentation.getColoredText().isEmpty()) {
          append(userObject.toString());
        }
        for (PresentationData.ColoredFragment fragment : presentation.getColoredText()) {
          SimpleTextAttributes attributes = fragment.getAttributes();
          append(fragment.getText(), attributes != null ? attributes : SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }
        setIcon(presentation.getIcon());
        setToolTipText(presentation.getTooltip());
      }
      else {
        append(userObject == null ? "" : userObject.toString());
        setToolTipText(null);
      }
      return this;
    }
  }
}
