// Stand-in for the IDE platform API: the collected output of a finished process.
package com.intellij.execution.process;

/** Standard output and error output. */
public class ProcessOutput {
  private final String myStdout;
  private final String myStderr;

  public ProcessOutput(String stdout, String stderr) {
    myStdout = stdout;
    myStderr = stderr;
  }

  public String getStdout() {
    return myStdout;
  }

  public String getStderr() {
    return myStderr;
  }
}
