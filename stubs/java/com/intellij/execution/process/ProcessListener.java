// Stand-in for the IDE platform API: a listener of a process's life and output.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

/** Told when the process starts, prints text (outputType is a ProcessOutputTypes key) and ends. */
public interface ProcessListener {
  void startNotified(ProcessEvent event);

  void processTerminated(ProcessEvent event);

  void onTextAvailable(ProcessEvent event, Key outputType);
}
