// Stand-in for the IDE platform API: the document of the host's editor.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.ex.DocumentEx;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * A DocumentEx over the Swing document of the editor's text component (one line element per line).
 */
public class DocumentImpl implements DocumentEx {
  private final javax.swing.text.Document myDocument;

  public DocumentImpl(javax.swing.text.Document document) {
    myDocument = document;
  }

  @Override
  public String getText() {
    try {
      return myDocument.getText(0, myDocument.getLength());
    }
    catch (BadLocationException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public int getTextLength() {
    return myDocument.getLength();
  }

  @Override
  public int getLineCount() {
    return myDocument.getDefaultRootElement().getElementCount();
  }

  @Override
  public int getLineStartOffset(int line) {
    Element root = myDocument.getDefaultRootElement();
    if (line < 0 || line >= root.getElementCount()) {
      throw new IndexOutOfBoundsException("Wrong line: " + line + ". Available lines count: " + root.getElementCount());
    }
    return root.getElement(line).getStartOffset();
  }

  @Override
  public int getLineNumber(int offset) {
    return myDocument.getDefaultRootElement().getElementIndex(offset);
  }
}
