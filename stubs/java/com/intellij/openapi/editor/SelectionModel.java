// Stand-in for the IDE platform API: the selection of an editor.
package com.intellij.openapi.editor;

/**
 * Selects text in an editor.
 */
public interface SelectionModel {

  void setSelection(int startOffset, int endOffset);
}
