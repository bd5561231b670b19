// Stand-in for the IDE platform API: a value hint shown over an editor.
package com.intellij.xdebugger.impl.evaluate.quick.common;

import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleColoredText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * A hint for the text range under the mouse. The editor calls invokeHint(); the subclass then
 * shows a component with showHint, in a popup below the range. The hint hides when the mouse
 * leaves the range, a key is pressed, a click lands outside it, or hideHint is called. An
 * expandable hint opens a tree popup (showTreePopup) in its place.
 */
public abstract class AbstractValueHint {
  private static final int MAX_TREE_WIDTH = 600;
  private static final int MAX_TREE_HEIGHT = 400;

  private final Project myProject;
  private final Editor myEditor;
  private final Point myPoint;
  private final TextRange myTextRange;
  private JPopupMenu myPopup;
  private boolean myHintHidden;
  private MouseMotionListener myMotionListener;
  private KeyListener myKeyListener;

  public AbstractValueHint(Project project, Editor editor, Point point, ValueHintType type, TextRange textRange) {
    myProject = project;
    myEditor = editor;
    myPoint = point;
    myTextRange = textRange;
  }

  /** The document offset at a point of the editor's content component. */
  public static int calculateOffset(Editor editor, Point point) {
    return editor.logicalPositionToOffset(editor.xyToLogicalPosition(point));
  }

  public Project getProject() {
    return myProject;
  }

  protected abstract boolean canShowHint();

  protected abstract void evaluateAndShowHint();

  /** A hint that cannot be shown counts as hidden at once. */
  public void invokeHint() {
    if (canShowHint()) {
      evaluateAndShowHint();
    }
    else {
      myHintHidden = true;
    }
  }

  public boolean isHintHidden() {
    return myHintHidden;
  }

  public void hideHint() {
    myHintHidden = true;
    closePopup();
  }

  /** Shows the component below the hint's range; false if the hint was hidden already. */
  protected boolean showHint(JComponent component) {
    if (myHintHidden) return false;
    showPopup(component);
    final JComponent content = myEditor.getContentComponent();
    myMotionListener = new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        if (!myTextRange.contains(calculateOffset(myEditor, e.getPoint()))) {
          hideHint();
        }
      }
    };
    myKeyListener = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        hideHint();
      }
    };
    content.addMouseMotionListener(myMotionListener);
    content.addKeyListener(myKeyListener);
    return true;
  }

  /** The text with a "+" before it; a click on it hides the hint and runs expand. */
  protected JComponent createExpandableHintComponent(SimpleColoredText text, final Runnable expand) {
    JPanel panel = new JPanel(new BorderLayout(4, 0));
    panel.setBackground(HintUtil.INFORMATION_COLOR);
    panel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    JLabel plus = new JLabel("+");
    plus.setFont(plus.getFont().deriveFont(java.awt.Font.BOLD));
    panel.add(plus, BorderLayout.WEST);
    SimpleColoredComponent label = new SimpleColoredComponent();
    text.appendToComponent(label);
    panel.add(label, BorderLayout.CENTER);
    panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    panel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        hideHint();
        expand.run();
      }
    });
    return panel;
  }

  /** Shows the creator's tree of the descriptor in a popup below the range, growing as rows expand. */
  protected <D> void showTreePopup(DebuggerTreeCreator<D> creator, D descriptor) {
    final JTree tree = creator.createTree(descriptor);
    final JScrollPane scrollPane = new JScrollPane(tree);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    final JPopupMenu popup = new JPopupMenu();
    popup.setLayout(new BorderLayout());
    popup.add(scrollPane, BorderLayout.CENTER);
    fitToTree(scrollPane, tree);
    tree.addTreeExpansionListener(new TreeExpansionListener() {
      public void treeExpanded(TreeExpansionEvent event) {
        fitToTree(scrollPane, tree);
        popup.pack();
      }

      public void treeCollapsed(TreeExpansionEvent event) {
        fitToTree(scrollPane, tree);
        popup.pack();
      }
    });
    Point location = popupLocation();
    popup.show(myEditor.getContentComponent(), location.x, location.y);
  }

  private static void fitToTree(JScrollPane scrollPane, JTree tree) {
    Dimension size = tree.getPreferredSize();
    scrollPane.setPreferredSize(new Dimension(Math.min(Math.max(size.width + 24, 200), MAX_TREE_WIDTH),
                                              Math.min(size.height + 8, MAX_TREE_HEIGHT)));
  }

  /** Below the line of the range's start (at the next line's top), at its left edge. */
  private Point popupLocation() {
    JComponent content = myEditor.getContentComponent();
    LogicalPosition position = myEditor.offsetToLogicalPosition(myTextRange.getStartOffset());
    Point start = myEditor.logicalPositionToXY(position);
    int next = myEditor.logicalPositionToXY(new LogicalPosition(position.line + 1, 0)).y;
    return new Point(start.x, next > start.y ? next : start.y + content.getFontMetrics(content.getFont()).getHeight());
  }

  private void showPopup(JComponent component) {
    closePopup();
    myPopup = new JPopupMenu();
    myPopup.setFocusable(false);
    myPopup.setLayout(new BorderLayout());
    myPopup.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    myPopup.add(component, BorderLayout.CENTER);
    myPopup.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        myHintHidden = true;
        removeListeners();
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
    Point location = popupLocation();
    myPopup.show(myEditor.getContentComponent(), location.x, location.y);
  }

  private void closePopup() {
    removeListeners();
    if (myPopup != null) {
      JPopupMenu popup = myPopup;
      myPopup = null;
      popup.setVisible(false);
    }
  }

  private void removeListeners() {
    JComponent content = myEditor.getContentComponent();
    if (myMotionListener != null) {
      content.removeMouseMotionListener(myMotionListener);
      myMotionListener = null;
    }
    if (myKeyListener != null) {
      content.removeKeyListener(myKeyListener);
      myKeyListener = null;
    }
  }
}
