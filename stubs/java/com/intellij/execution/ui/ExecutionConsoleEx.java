// Stand-in for the IDE platform API: a console that lays out its own tabs.
package com.intellij.execution.ui;

import org.jetbrains.annotations.Nullable;

/** Adds its contents to the run's layout itself. */
public interface ExecutionConsoleEx extends ExecutionConsole {
  void buildUi(RunnerLayoutUi layoutUi);

  @Nullable
  String getExecutionConsoleId();
}
