// Stand-in for the IDE platform API: prints a process's exit code when it ends.
package com.intellij.execution.process;

/** Adds a listener that prints the exit code line to the handler's listeners as SYSTEM text. */
public class ProcessTerminatedListener extends ProcessAdapter {
  private ProcessTerminatedListener() {
  }

  public static void attach(ProcessHandler handler) {
    handler.addProcessListener(new ProcessTerminatedListener());
  }

  @Override
  public void processTerminated(ProcessEvent event) {
    event.getProcessHandler().notifyTextAvailable("\nProcess finished with exit code " + event.getExitCode() + "\n",
                                                  ProcessOutputTypes.SYSTEM);
  }
}
