// Stand-in for the IDE platform API: a listener of colour scheme changes.
package com.intellij.openapi.editor.colors;

/**
 * Told when the global colour scheme changes.
 */
public interface EditorColorsListener {

  void globalSchemeChange(EditorColorsScheme scheme);
}
