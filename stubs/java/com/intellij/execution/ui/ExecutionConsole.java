// Stand-in for the IDE platform API: the console part of a run's UI.
package com.intellij.execution.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

/** A component shown for a run, disposed with it. */
public interface ExecutionConsole extends Disposable {
  JComponent getComponent();

  JComponent getPreferredFocusableComponent();
}
