// Stand-in for the IDE platform API: the highlighters painted over an editor's text.
package com.intellij.openapi.editor.markup;

/**
 * Range highlighters of an editor; higher layers paint over lower ones.
 */
public interface MarkupModel {

  RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes textAttributes,
                                       HighlighterTargetArea targetArea);

  void removeHighlighter(RangeHighlighter highlighter);
}
