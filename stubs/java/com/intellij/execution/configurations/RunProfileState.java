// Stand-in for the IDE platform API: the prepared state of a run.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ProgramRunner;

/** Starts the run and returns its console and process. */
public interface RunProfileState {
  ExecutionResult execute(Executor executor, ProgramRunner runner) throws ExecutionException;
}
