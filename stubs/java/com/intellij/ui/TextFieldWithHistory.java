// Stand-in for the IDE platform API: an editable combo box that remembers entered texts.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/** The drop-down lists the history; a history size below 0 means no limit. */
public class TextFieldWithHistory extends JComboBox<String> {
  private int myHistorySize = 5;

  public TextFieldWithHistory() {
    super(new DefaultComboBoxModel<String>());
    setEditable(true);
  }

  public void setHistorySize(int size) {
    myHistorySize = size;
  }

  public JTextComponent getTextEditor() {
    return (JTextComponent)getEditor().getEditorComponent();
  }

  public void setText(String text) {
    getTextEditor().setText(text == null ? "" : text);
  }

  public String getText() {
    return getTextEditor().getText();
  }

  /** Puts the current text first in the history, without changing the text. */
  public void addCurrentTextToHistory() {
    String text = getText();
    if (text.isEmpty()) return;
    List<String> history = getHistory();
    history.remove(text);
    history.add(0, text);
    setHistory(history);
  }

  public List<String> getHistory() {
    List<String> history = new ArrayList<String>();
    for (int i = 0; i < getModel().getSize(); i++) {
      history.add(getModel().getElementAt(i));
    }
    return history;
  }

  /** Replaces the drop-down items; the text stays as it is. */
  public void setHistory(List<String> history) {
    String text = getText();
    DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)getModel();
    model.removeAllElements();
    for (String item : history) {
      if (myHistorySize >= 0 && model.getSize() >= myHistorySize) break;
      if (model.getIndexOf(item) < 0) model.addElement(item);
    }
    setText(text);
  }
}
