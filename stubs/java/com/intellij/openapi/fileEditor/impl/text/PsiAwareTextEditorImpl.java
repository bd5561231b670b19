// Stand-in for the IDE platform API: the text editor of an editor tab.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A TextEditor showing the file's text (line separators turned into "\n") in an EditorImpl. The
 * text of a writable file can be edited; Ctrl+S (Cmd+S) writes it back, which reports the change
 * on VirtualFileManager.VFS_CHANGES.
 */
public class PsiAwareTextEditorImpl implements TextEditor {
  private static final Logger LOG = Logger.getInstance(PsiAwareTextEditorImpl.class);

  private final VirtualFile myFile;
  private final EditorImpl myEditor;
  private boolean myModified;

  /**
   * The provider argument is ignored in this stub.
   */
  public PsiAwareTextEditorImpl(Project project, VirtualFile file, TextEditorProvider provider) {
    myFile = file;
    myEditor = new EditorImpl(project, file, loadText(file));
    myEditor.getTextComponent().getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        myModified = true;
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        myModified = true;
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
      }
    });
    String saveActionKey = "save";
    myEditor.getTextComponent().getInputMap().put(
      KeyStroke.getKeyStroke(KeyEvent.VK_S, SystemInfo.isMac ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK), saveActionKey);
    myEditor.getTextComponent().getActionMap().put(saveActionKey, new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        save();
      }
    });
  }

  private static String loadText(VirtualFile file) {
    try {
      return new String(file.contentsToByteArray(), file.getCharset()).replace("\r\n", "\n").replace('\r', '\n');
    }
    catch (IOException e) {
      LOG.warn(e);
      return "";
    }
  }

  private void save() {
    if (!myModified || !myEditor.getTextComponent().isEditable()) {
      return;
    }
    try {
      myFile.setBinaryContent(myEditor.getDocument().getText().getBytes(myFile.getCharset()));
      myModified = false;
    }
    catch (IOException e) {
      LOG.warn(e);
    }
  }

  @Override
  public Editor getEditor() {
    return myEditor;
  }

  @Override
  public JComponent getComponent() {
    return myEditor.getComponent();
  }

  @Override
  public FileEditorState getState(FileEditorStateLevel level) {
    // This stub always returns a new empty state, whatever the level, unlike IntelliJ's text
    // editor, whose state carries the caret and scroll position.
    return new TextEditorState();
  }

  @Override
  public boolean isModified() {
    return myModified;
  }

  @Override
  public boolean isValid() {
    return myFile.isValid();
  }

  @Override
  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    // This stub gives null, unlike IntelliJ's text editor, which supplies a background
    // highlighter.
    return null;
  }

  @Override
  public void dispose() {
    myEditor.release();
  }
}
