// Stand-in for the IDE platform API: an editor shown in an editor tab.
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

/**
 * The component of one editor tab. FileEditorManager disposes it when the tab closes.
 */
public interface FileEditor extends Disposable {

  JComponent getComponent();

  FileEditorState getState(FileEditorStateLevel level);

  boolean isModified();

  boolean isValid();

  BackgroundEditorHighlighter getBackgroundHighlighter();
}
