// Stand-in for the IDE platform API: the caret of an editor.
package com.intellij.openapi.editor;

/**
 * Moves an editor's caret.
 */
public interface CaretModel {

  void moveToOffset(int offset);
}
