// Stand-in for the IDE platform API: what a toolbar decorator button does.
package com.intellij.ui;

/** Run with the button that was pressed. */
public interface AnActionButtonRunnable {
  void run(AnActionButton button);
}
