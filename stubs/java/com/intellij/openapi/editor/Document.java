// Stand-in for the IDE platform API: the text of an editor.
package com.intellij.openapi.editor;

/**
 * Text split into lines by "\n"; lines and offsets are 0-based.
 */
public interface Document {

  String getText();

  int getTextLength();

  int getLineCount();

  int getLineStartOffset(int line);

  int getLineNumber(int offset);
}
