// Stand-in for the IDE platform API: the markup model of the host's editor.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the highlighters and runs the given repaint action on every change.
 */
public class MarkupModelImpl implements MarkupModel {
  private final List<RangeHighlighter> myHighlighters = new ArrayList<RangeHighlighter>();
  private final Runnable myChanged;

  public MarkupModelImpl(Runnable changed) {
    myChanged = changed;
  }

  @Override
  public RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes textAttributes,
                                              HighlighterTargetArea targetArea) {
    // The offsets stay fixed in this stub, unlike IntelliJ, where a range highlighter moves with
    // edits to the document; the target area argument is ignored here.
    RangeHighlighter highlighter = new RangeHighlighterImpl(startOffset, endOffset, layer, textAttributes);
    myHighlighters.add(highlighter);
    myChanged.run();
    return highlighter;
  }

  @Override
  public void removeHighlighter(RangeHighlighter highlighter) {
    if (myHighlighters.remove(highlighter)) {
      myChanged.run();
    }
  }

  /**
   * In paint order: by layer, then in the order added.
   */
  public RangeHighlighter[] getAllHighlighters() {
    List<RangeHighlighter> sorted = new ArrayList<RangeHighlighter>(myHighlighters);
    Collections.sort(sorted, new Comparator<RangeHighlighter>() {
      @Override
      public int compare(RangeHighlighter h1, RangeHighlighter h2) {
        return Integer.compare(h1.getLayer(), h2.getLayer());
      }
    });
    return sorted.toArray(new RangeHighlighter[sorted.size()]);
  }

  private class RangeHighlighterImpl implements RangeHighlighter {
    private final int myStartOffset;
    private final int myEndOffset;
    private final int myLayer;
    private final TextAttributes myTextAttributes;

    RangeHighlighterImpl(int startOffset, int endOffset, int layer, TextAttributes textAttributes) {
      myStartOffset = startOffset;
      myEndOffset = endOffset;
      myLayer = layer;
      myTextAttributes = textAttributes;
    }

    @Override
    public int getStartOffset() {
      return myStartOffset;
    }

    @Override
    public int getEndOffset() {
      return myEndOffset;
    }

    @Override
    public int getLayer() {
      return myLayer;
    }

    @Override
    public TextAttributes getTextAttributes() {
      return myTextAttributes;
    }

    @Override
    public void dispose() {
      removeHighlighter(this);
    }
  }
}
