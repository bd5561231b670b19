// Stand-in for the IDE platform API: a document listener with one callback for any change.
package com.intellij.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Every insert, remove or change calls textChanged. */
public abstract class DocumentAdapter implements DocumentListener {

  public DocumentAdapter() {
  }

  public void insertUpdate(DocumentEvent e) {
    textChanged(e);
  }

  public void removeUpdate(DocumentEvent e) {
    textChanged(e);
  }

  public void changedUpdate(DocumentEvent e) {
    textChanged(e);
  }

  protected abstract void textChanged(DocumentEvent e);
}
