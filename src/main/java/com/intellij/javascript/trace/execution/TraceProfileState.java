/*
 * Builds the result of launching a trace run configuration. It creates a trace session from the
 * configuration's trace settings, wraps the session in a TraceConsoleView, and returns that
 * console with the session's process handler. Disposal is chained from the project to the console
 * to the session, so closing either the project or the console tears the session down.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceProfileState implements RunProfileState {
  private Project myProject;
  private ExecutionEnvironment myEnvironment;

  public TraceProfileState(@NotNull Project project, @NotNull ExecutionEnvironment environment) {
    myProject = project;
    myEnvironment = environment;
  }

  @Nullable
  @Override
  public ExecutionResult execute(final Executor executor, @NotNull final ProgramRunner runner) throws ExecutionException {
    // Assumes the environment's run profile is a TraceConfiguration; any other profile makes this
    // cast throw ClassCastException.
    final TraceConfiguration runConfiguration = (TraceConfiguration)myEnvironment.getRunProfile();
    TraceSessionImpl traceSession = new TraceSessionImpl(runConfiguration.getTraceSettings(), myProject);
    ProcessHandler handler = traceSession.getProcessHandler();
    TraceConsoleProperties traceConsoleProperties = new TraceConsoleProperties(myProject, runConfiguration);
    TraceConsoleView executionConsole = new TraceConsoleView(traceConsoleProperties, traceSession, myEnvironment);
    Disposer.register(myProject, executionConsole);
    Disposer.register(executionConsole, traceSession);
    // initUI runs after the Disposer registrations and before the result is returned, so the panel
    // exists by the time the run UI asks the console for its component.
    executionConsole.initUI();
    return new DefaultExecutionResult(executionConsole, handler);
  }
}
