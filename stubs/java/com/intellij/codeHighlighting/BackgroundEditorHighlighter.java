// Stand-in for the IDE platform API: an editor's background highlighter (none is run here).
package com.intellij.codeHighlighting;

/** Highlights an editor in the background. */
public interface BackgroundEditorHighlighter {
}
