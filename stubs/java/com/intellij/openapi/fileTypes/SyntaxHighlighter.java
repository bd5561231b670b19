// Stand-in for the IDE platform API: the syntax highlighter of a file type.
package com.intellij.openapi.fileTypes;

/**
 * Highlighter of a file type. The host paints no syntax colours, so it has no members.
 */
public interface SyntaxHighlighter {
}
