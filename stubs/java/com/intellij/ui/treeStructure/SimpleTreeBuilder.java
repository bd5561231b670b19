// Stand-in for the IDE platform API: keeps a Swing tree model in step with a SimpleTreeStructure.
package com.intellij.ui.treeStructure;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Builds the model's DefaultMutableTreeNodes (user object: the element) from the structure's root
 * and child elements, and brings them up to date on request: each visited node is updated
 * (SimpleNode.update), children that are gone are removed, new ones inserted, and tree nodes of
 * equal elements are kept, so expansion and selection stay. Queued updates run later on the Swing
 * thread, merged: all updates queued until then run together, each node's subtree once, and their
 * callbacks are done afterwards in the order they were queued.
 */
public class SimpleTreeBuilder implements Disposable {
  private final JTree myTree;
  private final DefaultTreeModel myModel;
  private final SimpleTreeStructure myStructure;
  private final Comparator myComparator;
  private final Map<Object, DefaultMutableTreeNode> myNodes = new HashMap<Object, DefaultMutableTreeNode>();
  private final Set<Object> myPendingElements = new LinkedHashSet<Object>();
  private final List<ActionCallback> myPendingCallbacks = new ArrayList<ActionCallback>();
  private boolean myUpdateScheduled;
  private boolean myDisposed;

  public SimpleTreeBuilder(JTree tree, DefaultTreeModel treeModel, SimpleTreeStructure treeStructure, Comparator comparator) {
    myTree = tree;
    myModel = treeModel;
    myStructure = treeStructure;
    myComparator = comparator;
  }

  public void initRootNode() {
    myNodes.clear();
    Object rootElement = myStructure.getRootElement();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootElement);
    myNodes.put(rootElement, root);
    myModel.setRoot(root);
  }

  public Object getRootElement() {
    return myStructure.getRootElement();
  }

  /** Updates the whole tree now. */
  public ActionCallback updateFromRoot() {
    update((DefaultMutableTreeNode)myModel.getRoot());
    ActionCallback callback = new ActionCallback();
    callback.setDone();
    return callback;
  }

  public ActionCallback queueUpdate() {
    return queueUpdateFrom(getRootElement(), false, true);
  }

  public ActionCallback queueUpdate(boolean withStructure) {
    return queueUpdateFrom(getRootElement(), false, withStructure);
  }

  /** Updates the subtree of the element (or of its nearest ancestor in the model) later. */
  public ActionCallback queueUpdateFrom(Object element, boolean forceResort, boolean updateStructure) {
    ActionCallback callback = new ActionCallback();
    synchronized (myPendingElements) {
      myPendingElements.add(element);
      myPendingCallbacks.add(callback);
      if (myUpdateScheduled) return callback;
      myUpdateScheduled = true;
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        runPendingUpdates();
      }
    });
    return callback;
  }

  /** Updates the subtree of each pending element once (none inside another), then does the callbacks. */
  private void runPendingUpdates() {
    List<Object> elements;
    List<ActionCallback> callbacks;
    synchronized (myPendingElements) {
      elements = new ArrayList<Object>(myPendingElements);
      callbacks = new ArrayList<ActionCallback>(myPendingCallbacks);
      myPendingElements.clear();
      myPendingCallbacks.clear();
      myUpdateScheduled = false;
    }
    if (myDisposed) return;
    Set<DefaultMutableTreeNode> nodes = new LinkedHashSet<DefaultMutableTreeNode>();
    for (Object element : elements) {
      nodes.add(findNodeOrAncestor(element));
    }
    // chosen before updating, as an update may detach the nodes below it
    List<DefaultMutableTreeNode> topNodes = new ArrayList<DefaultMutableTreeNode>();
    for (DefaultMutableTreeNode node : nodes) {
      if (!hasAncestorIn(node, nodes)) {
        topNodes.add(node);
      }
    }
    for (DefaultMutableTreeNode node : topNodes) {
      update(node);
    }
    for (ActionCallback callback : callbacks) {
      callback.setDone();
    }
  }

  private static boolean hasAncestorIn(DefaultMutableTreeNode node, Set<DefaultMutableTreeNode> nodes) {
    for (TreeNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
      if (nodes.contains(parent)) return true;
    }
    return false;
  }

  public void select(Object element) {
    select(element, true);
  }

  void select(final Object element, final boolean scroll) {
    UIUtil.runOnSwingThread(new Runnable() {
      public void run() {
        DefaultMutableTreeNode node = myNodes.get(element);
        if (node == null || myDisposed) return;
        TreePath path = new TreePath(node.getPath());
        myTree.setSelectionPath(path);
        if (scroll) {
          myTree.scrollPathToVisible(path);
        }
      }
    });
  }

  public void expand(final Object element, final Runnable onDone) {
    UIUtil.runOnSwingThread(new Runnable() {
      public void run() {
        DefaultMutableTreeNode node = myNodes.get(element);
        if (node != null && !myDisposed) {
          myTree.expandPath(new TreePath(node.getPath()));
        }
        if (onDone != null) {
          onDone.run();
        }
      }
    });
  }

  public void dispose() {
    myDisposed = true;
    myNodes.clear();
  }

  private DefaultMutableTreeNode findNodeOrAncestor(Object element) {
    Object current = element;
    while (current != null) {
      DefaultMutableTreeNode node = myNodes.get(current);
      if (node != null) return node;
      current = current instanceof SimpleNode ? ((SimpleNode)current).getParent() : null;
    }
    return (DefaultMutableTreeNode)myModel.getRoot();
  }

  @SuppressWarnings("unchecked")
  private Object[] getChildElements(Object element) {
    if (element instanceof SimpleNode && ((SimpleNode)element).isAlwaysLeaf()) return new Object[0];
    Object[] children = myStructure.getChildElements(element);
    if (children == null) return new Object[0];
    if (myComparator != null) {
      children = children.clone();
      Arrays.sort(children, myComparator);
    }
    return children;
  }

  /** A new tree node for the element with its whole subtree, built without model events. */
  private DefaultMutableTreeNode build(Object element) {
    if (element instanceof SimpleNode) {
      ((SimpleNode)element).update();
    }
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
    myNodes.put(element, node);
    for (Object child : getChildElements(element)) {
      node.add(build(child));
    }
    return node;
  }

  private void update(DefaultMutableTreeNode node) {
    Object element = node.getUserObject();
    if (element instanceof SimpleNode) {
      ((SimpleNode)element).update();
    }
    myModel.nodeChanged(node);

    Object[] children = getChildElements(element);
    Set<Object> wanted = new HashSet<Object>(Arrays.asList(children));
    for (int i = node.getChildCount() - 1; i >= 0; i--) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
      if (!wanted.contains(child.getUserObject())) {
        forget(child);
        myModel.removeNodeFromParent(child);
      }
    }
    // a root left without children has lost its expanded state in the tree
    boolean wasEmpty = node.getChildCount() == 0;

    for (int i = 0; i < children.length; i++) {
      Object childElement = children[i];
      DefaultMutableTreeNode existing = i < node.getChildCount() ? (DefaultMutableTreeNode)node.getChildAt(i) : null;
      if (existing != null && existing.getUserObject().equals(childElement)) {
        existing.setUserObject(childElement);
        myNodes.put(childElement, existing);
        update(existing);
        continue;
      }
      DefaultMutableTreeNode moved = null;
      for (int j = i + 1; j < node.getChildCount(); j++) {
        DefaultMutableTreeNode other = (DefaultMutableTreeNode)node.getChildAt(j);
        if (other.getUserObject().equals(childElement)) {
          moved = other;
          break;
        }
      }
      if (moved != null) {
        // Out of order: moved to its place (its rows are collapsed by that).
        myModel.removeNodeFromParent(moved);
        moved.setUserObject(childElement);
        myNodes.put(childElement, moved);
        myModel.insertNodeInto(moved, node, i);
        update(moved);
      }
      else {
        myModel.insertNodeInto(build(childElement), node, i);
      }
    }
    if (wasEmpty && node == myModel.getRoot() && node.getChildCount() > 0) {
      // Marks the root expanded without an expansion event, so a hidden root shows its children.
      myModel.nodeStructureChanged(node);
    }
  }

  private void forget(DefaultMutableTreeNode node) {
    List<DefaultMutableTreeNode> stack = new ArrayList<DefaultMutableTreeNode>();
    stack.add(node);
    while (!stack.isEmpty()) {
      DefaultMutableTreeNode current = stack.remove(stack.size() - 1);
      if (myNodes.get(current.getUserObject()) == current) {
        myNodes.remove(current.getUserObject());
      }
      for (int i = 0; i < current.getChildCount(); i++) {
        stack.add((DefaultMutableTreeNode)current.getChildAt(i));
      }
    }
  }
}
