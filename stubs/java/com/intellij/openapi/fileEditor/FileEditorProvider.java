// Stand-in for the IDE platform API: makes file editors for the files it accepts.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Registered in plugin.xml as fileEditorProvider (implementation = a class with a no-arg
 * constructor). FileEditorManager opens a file with the first provider that accepts it.
 */
public interface FileEditorProvider {

  boolean accept(Project project, VirtualFile file);

  FileEditor createEditor(Project project, VirtualFile file);
}
