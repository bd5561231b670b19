// Stand-in for the IDE platform API: makes the plain text editor.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Opens any file in a plain text editor; FileEditorManager uses it when no registered provider
 * accepts the file.
 */
public class TextEditorProvider implements FileEditorProvider {

  @Override
  public boolean accept(Project project, VirtualFile file) {
    return true;
  }

  @Override
  public FileEditor createEditor(Project project, VirtualFile file) {
    return new PsiAwareTextEditorImpl(project, file, this);
  }
}
