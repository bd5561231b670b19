// Stand-in for the IDE platform API: the document of an EditorEx.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Document;

/**
 * A Document with nothing more here.
 */
public interface DocumentEx extends Document {
}
