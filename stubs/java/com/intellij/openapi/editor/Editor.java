// Stand-in for the IDE platform API: a text editor component.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * A text view with a document, caret, selection and scrolling. Points are in the coordinates of
 * the content component.
 */
public interface Editor {

  Document getDocument();

  Project getProject();

  SelectionModel getSelectionModel();

  ScrollingModel getScrollingModel();

  CaretModel getCaretModel();

  /**
   * The whole editor, with its scroll bars.
   */
  JComponent getComponent();

  /**
   * The component that shows the text and gets the mouse and key events.
   */
  JComponent getContentComponent();

  LogicalPosition xyToLogicalPosition(Point p);

  Point logicalPositionToXY(LogicalPosition pos);

  int logicalPositionToOffset(LogicalPosition pos);

  LogicalPosition offsetToLogicalPosition(int offset);
}
