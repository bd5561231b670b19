// Stand-in for the IDE platform API: how much of a file editor's state is asked for.
package com.intellij.openapi.fileEditor;

/**
 * Detail level of FileEditor.getState.
 */
public enum FileEditorStateLevel {
  FULL, UNDO, NAVIGATION
}
