// Stand-in for the IDE platform API: a highlighted range in a markup model.
package com.intellij.openapi.editor.markup;

/**
 * A range painted with text attributes. Disposing it removes it from its markup model.
 */
public interface RangeHighlighter {

  int getStartOffset();

  int getEndOffset();

  int getLayer();

  TextAttributes getTextAttributes();

  void dispose();
}
