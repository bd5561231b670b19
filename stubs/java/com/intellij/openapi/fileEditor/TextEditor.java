// Stand-in for the IDE platform API: a file editor that shows text.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;

/**
 * A FileEditor around a text Editor.
 */
public interface TextEditor extends FileEditor {

  Editor getEditor();
}
