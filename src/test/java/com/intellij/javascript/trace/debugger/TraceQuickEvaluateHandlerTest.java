/*
 * Checks value hints over a traced call: it opens a call in the editor inside a real frame, hovers
 * at character offsets, and inspects the Swing labels and trees that are showing. Each step runs
 * on the event dispatch thread. The popup tree is read in later invokeAndWait calls, so work
 * queued by the click and by the expansion has run before the tree is checked.
 */
package com.intellij.javascript.trace.debugger;

import com.intellij.javascript.trace.editor.TraceResultEditorTest;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.ProjectImpl;
import com.intellij.xdebugger.impl.evaluate.quick.common.AbstractValueHint;
import com.intellij.xdebugger.impl.evaluate.quick.common.ValueHintType;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TraceQuickEvaluateHandlerTest {
  /**
   * A reused buffer that shown() refills. Its order follows Window.getWindows() and a depth-first
   * walk, so get(0) is the first showing label or tree found.
   */
  private final List<Component> myShown = new ArrayList<Component>();

  private void collect(Component component) {
    if (component.isShowing() && (component instanceof JLabel || component instanceof JTree)) myShown.add(component);
    if (component instanceof Container) for (Component child : ((Container) component).getComponents()) collect(child);
  }

  /** The labels and trees that are showing: the hints and popups. */
  private List<Component> shown() {
    myShown.clear();
    for (Window window : Window.getWindows()) collect(window);
    return myShown;
  }

  private static AbstractValueHint hover(Editor editor, int offset) {
    Point point = editor.logicalPositionToXY(editor.offsetToLogicalPosition(offset));
    // The offset maps to the top-left pixel of its character; moving 2 pixels right and down puts
    // the point inside that character.
    point.translate(2, 2);
    return new TraceQuickEvaluateHandler().createValueHint(editor.getProject(), editor, point, ValueHintType.MOUSE_OVER_HINT);
  }

  @Test
  public void hoverOnParameterShowsItsRecordedValue() throws Exception {
    final JFrame frame = new JFrame();
    try {
      SwingUtilities.invokeAndWait(() -> {
        ProjectImpl project = new ProjectImpl("example", new File("."));
        frame.add(FileEditorManager.getInstance(project).getComponent());
        frame.setSize(600, 400);
        frame.setVisible(true);
        TraceResultEditorTest.openCall(project, null);
        frame.validate();
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        assertTrue(new TraceQuickEvaluateHandler().isEnabled(project));

        hover(editor, 13).invokeHint();
        assertEquals("a = 1", ((JLabel) shown().get(0)).getText());

        // Outside the scope's ranges there is no hint; a value with children opens its tree.
        assertNull(hover(editor, 60));
        assertNull(hover(editor, 25));
        hover(editor, 16).invokeHint();
        // The click goes to the label's parent, the expandable hint component, which opens the
        // value's tree.
        Component expandable = shown().get(0).getParent();
        expandable.dispatchEvent(new MouseEvent(expandable, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
      });
      SwingUtilities.invokeAndWait(() -> {
        JTree tree = (JTree) shown().get(0);
        // The root row is expanded in a step of its own, so its children can load before the next
        // step counts the rows.
        tree.expandRow(0);
      });
      SwingUtilities.invokeAndWait(() -> {
        JTree tree = (JTree) shown().get(0);
        assertEquals(2, tree.getRowCount());
      });
    }
    finally {
      // The frame is disposed on the event dispatch thread even when an assertion fails, so the
      // window does not stay open.
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }
}
