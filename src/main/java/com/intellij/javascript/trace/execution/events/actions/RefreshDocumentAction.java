/*
 * Supplies ActiveEventStreamAction with a JavaScript command that reloads the page's window
 * location.
 */
package com.intellij.javascript.trace.execution.events.actions;

import org.jetbrains.annotations.NotNull;

public class RefreshDocumentAction extends ActiveEventStreamAction {
  @NotNull
  @Override
  protected String getCommand() {
    return "window.location.reload();";
  }
}
