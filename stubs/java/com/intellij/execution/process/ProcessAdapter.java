// Stand-in for the IDE platform API: a process listener whose methods do nothing until overridden.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

/** Subclasses override only what they need. */
public abstract class ProcessAdapter implements ProcessListener {
  @Override
  public void startNotified(ProcessEvent event) {
  }

  @Override
  public void processTerminated(ProcessEvent event) {
  }

  @Override
  public void onTextAvailable(ProcessEvent event, Key outputType) {
  }
}
