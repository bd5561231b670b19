// Stand-in for the IDE platform API: a task run by the ProgressManager.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

/** A titled piece of work of a project. */
public abstract class Task {
  private final String myTitle;

  protected Task(Project project, String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  public abstract void run(ProgressIndicator indicator);

  /** A task that runs on a background thread (this stand-in has no cancel button, whatever canBeCancelled says). */
  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title, boolean canBeCancelled) {
      super(project, title);
    }
  }
}
