// Stand-in for the IDE platform API: the saved state of a file editor.
package com.intellij.openapi.fileEditor;

/**
 * State of a file editor (such as its position); the host keeps none.
 */
public interface FileEditorState {
}
