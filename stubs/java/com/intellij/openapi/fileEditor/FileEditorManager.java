// Stand-in for the IDE platform API: the editor tabs of a project.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * One per project: a tab per open file, in a JTabbedPane that the host's window shows
 * (getComponent). A file opens with the first fileEditorProvider of plugin.xml that accepts it,
 * else in a plain text editor. Used on the event thread.
 */
public class FileEditorManager {
  private final Project myProject;
  private final JTabbedPane myTabs = new JTabbedPane();
  private final Map<VirtualFile, FileEditor> myEditors = new LinkedHashMap<VirtualFile, FileEditor>();
  private FileEditorProvider[] myProviders;

  private FileEditorManager(Project project) {
    myProject = project;
  }

  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  public JComponent getComponent() {
    return myTabs;
  }

  /**
   * Selects the file's tab, opening it first if needed, and returns its editors.
   */
  public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
    FileEditor editor = myEditors.get(file);
    if (editor == null) {
      editor = getProvider(file).createEditor(myProject, file);
      myEditors.put(file, editor);
      myTabs.addTab(file.getName(), null, editor.getComponent(), file.getPath());
    }
    myTabs.setSelectedComponent(editor.getComponent());
    if (focusEditor) {
      JComponent focused = editor instanceof TextEditor ? ((TextEditor)editor).getEditor().getContentComponent() : editor.getComponent();
      focused.requestFocusInWindow();
    }
    return new FileEditor[]{editor};
  }

  private FileEditorProvider getProvider(VirtualFile file) {
    if (myProviders == null) {
      myProviders = ExtensionPointName.<FileEditorProvider>create("fileEditorProvider").getExtensions();
    }
    for (FileEditorProvider provider : myProviders) {
      if (provider.accept(myProject, file)) {
        return provider;
      }
    }
    return new TextEditorProvider();
  }

  /**
   * The editor of the selected tab, if it is a text editor.
   */
  public Editor getSelectedTextEditor() {
    for (FileEditor editor : myEditors.values()) {
      if (editor.getComponent() == myTabs.getSelectedComponent() && editor instanceof TextEditor) {
        return ((TextEditor)editor).getEditor();
      }
    }
    return null;
  }

  public FileEditor[] getAllEditors(VirtualFile file) {
    FileEditor editor = myEditors.get(file);
    return editor == null ? new FileEditor[0] : new FileEditor[]{editor};
  }

  /**
   * Removes the file's tab and disposes its editor.
   */
  public void closeFile(VirtualFile file) {
    FileEditor editor = myEditors.remove(file);
    if (editor != null) {
      myTabs.remove(editor.getComponent());
      Disposer.dispose(editor);
    }
  }
}
