// Stand-in for the IDE platform API: the progress of a task.
package com.intellij.openapi.progress;

/** The done fraction of a running task, from 0 to 1. */
public interface ProgressIndicator {
  void setFraction(double fraction);
}
