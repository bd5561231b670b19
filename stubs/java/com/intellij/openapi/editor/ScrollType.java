// Stand-in for the IDE platform API: how an editor scrolls to a position.
package com.intellij.openapi.editor;

/**
 * Where the target ends up in the editor's view.
 */
public enum ScrollType {
  CENTER
}
