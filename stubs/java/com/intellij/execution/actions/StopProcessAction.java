// Stand-in for the IDE platform API: the action that stops a process.
package com.intellij.execution.actions;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/** Destroys the process; disabled once the process has ended. */
public class StopProcessAction extends AnAction {
  private final ProcessHandler myProcessHandler;

  public StopProcessAction(String text, String description, ProcessHandler processHandler) {
    super(text, description, null);
    myProcessHandler = processHandler;
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(!myProcessHandler.isProcessTerminated());
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    myProcessHandler.destroyProcess();
  }
}
