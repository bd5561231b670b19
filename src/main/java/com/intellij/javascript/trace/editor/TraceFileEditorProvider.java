/*
 * Lets the IDE open the in-memory traced copy of a file: accept claims only TraceVirtualFile
 * instances, and createEditor wraps each such file in a TraceResultEditor for the project.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.javascript.trace.execution.common.TraceVirtualFile;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Opens the traced copy of a file in a TraceResultEditor.
 */
public class TraceFileEditorProvider implements FileEditorProvider {
  @Override
  public boolean accept(Project project, VirtualFile file) {
    return file instanceof TraceVirtualFile;
  }

  @Override
  public FileEditor createEditor(Project project, VirtualFile file) {
    // The cast relies on createEditor being called only for files that accept returned true for.
    return new TraceResultEditor(project, (TraceVirtualFile) file);
  }
}
