// Stand-in for the IDE platform API: an event of a process handler.
package com.intellij.execution.process;

/** The handler, and the printed text or the exit code. */
public class ProcessEvent {
  private final ProcessHandler myHandler;
  private final String myText;
  private final int myExitCode;

  public ProcessEvent(ProcessHandler handler, String text, int exitCode) {
    myHandler = handler;
    myText = text;
    myExitCode = exitCode;
  }

  public ProcessHandler getProcessHandler() {
    return myHandler;
  }

  /** The printed text, null for start and end events. */
  public String getText() {
    return myText;
  }

  public int getExitCode() {
    return myExitCode;
  }
}
