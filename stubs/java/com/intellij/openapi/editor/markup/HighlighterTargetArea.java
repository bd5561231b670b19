// Stand-in for the IDE platform API: what part of the text a highlighter covers.
package com.intellij.openapi.editor.markup;

/**
 * The highlighter covers exactly its offsets.
 */
public enum HighlighterTargetArea {
  EXACT_RANGE
}
