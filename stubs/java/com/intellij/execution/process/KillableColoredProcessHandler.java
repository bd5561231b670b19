// Stand-in for the IDE platform API: a process handler for processes that can be killed.
package com.intellij.execution.process;

/** An OSProcessHandler; destroyProcess already ends the process (and its descendants if asked). */
public class KillableColoredProcessHandler extends OSProcessHandler {
  public KillableColoredProcessHandler(Process process, String commandLine) {
    super(process, commandLine);
  }
}
