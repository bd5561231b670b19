// Stand-in for the IDE platform API: a place in a file to open an editor at.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * A file and an offset, or a 0-based line and column, in it.
 */
public class OpenFileDescriptor {
  private final Project myProject;
  private final VirtualFile myFile;
  private final int myOffset;
  private final int myLine;
  private final int myColumn;

  public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
    myProject = project;
    myFile = file;
    myOffset = offset;
    myLine = -1;
    myColumn = -1;
  }

  public OpenFileDescriptor(Project project, VirtualFile file, int logicalLine, int logicalColumn) {
    myProject = project;
    myFile = file;
    myOffset = -1;
    myLine = logicalLine;
    myColumn = logicalColumn;
  }

  /**
   * Opens the file in the project's editor tabs and moves its text editors to the place.
   */
  public void navigate(boolean requestFocus) {
    for (FileEditor editor : FileEditorManager.getInstance(myProject).openFile(myFile, requestFocus)) {
      if (editor instanceof TextEditor) {
        navigateIn(((TextEditor)editor).getEditor());
      }
    }
  }

  /**
   * Moves the caret to the place and scrolls it to the middle of the view.
   */
  public void navigateIn(Editor editor) {
    int offset = myOffset >= 0 ? myOffset : editor.logicalPositionToOffset(new LogicalPosition(myLine, myColumn));
    editor.getCaretModel().moveToOffset(offset);
    editor.getScrollingModel().scrollTo(editor.offsetToLogicalPosition(offset), ScrollType.CENTER);
  }
}
