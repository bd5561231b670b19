// Stand-in for the IDE platform API: a failure to start or run something.
package com.intellij.execution;

/** A checked failure of a run. */
public class ExecutionException extends Exception {
  public ExecutionException(String message) {
    super(message);
  }

  public ExecutionException(String message, Throwable cause) {
    super(message, cause);
  }
}
