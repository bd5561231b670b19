// Stand-in for the IDE platform API: a console that reports added content.
package com.intellij.execution.ui;

import com.intellij.openapi.Disposable;

import java.util.Collection;

/** Tells listeners when text is added, until their parent is disposed. */
public interface ObservableConsoleView {
  void addChangeListener(ChangeListener listener, Disposable parent);

  /** Told the content types of the text just added. */
  interface ChangeListener {
    void contentAdded(Collection<ConsoleViewContentType> types);
  }
}
