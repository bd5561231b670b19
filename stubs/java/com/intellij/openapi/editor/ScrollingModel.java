// Stand-in for the IDE platform API: the scrolling of an editor.
package com.intellij.openapi.editor;

/**
 * Scrolls an editor's view.
 */
public interface ScrollingModel {

  void scrollTo(LogicalPosition pos, ScrollType scrollType);
}
