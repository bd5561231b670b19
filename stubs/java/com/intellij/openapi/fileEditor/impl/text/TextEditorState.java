// Stand-in for the IDE platform API: the state of a text editor.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.fileEditor.FileEditorState;

/**
 * State of a text editor; the host keeps none.
 */
public class TextEditorState implements FileEditorState {
}
