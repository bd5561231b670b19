// Stand-in for the IDE platform API: an EditorColorsListener with an empty method.
package com.intellij.openapi.editor.colors;

/**
 * Empty EditorColorsListener to override.
 */
public abstract class EditorColorsAdapter implements EditorColorsListener {

  @Override
  public void globalSchemeChange(EditorColorsScheme scheme) {
  }
}
