// Stand-in for the IDE platform API: an editor with its file, markup and colours.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * An Editor that knows its file, paints a markup model with a colour scheme, and can be made
 * read-only (renderer mode).
 */
public interface EditorEx extends Editor {

  @Override
  DocumentEx getDocument();

  VirtualFile getVirtualFile();

  MarkupModel getMarkupModel();

  EditorColorsScheme getColorsScheme();

  void setRendererMode(boolean isRendererMode);
}
