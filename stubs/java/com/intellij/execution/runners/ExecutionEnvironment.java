// Stand-in for the IDE platform API: everything one run is made of.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;

/** The profile being run and its project (the executor is not kept). */
public class ExecutionEnvironment {
  private final RunProfile myRunProfile;
  private final Project myProject;

  public ExecutionEnvironment(Executor executor, RunProfile runProfile, Project project) {
    myRunProfile = runProfile;
    myProject = project;
  }

  public RunProfile getRunProfile() {
    return myRunProfile;
  }

  public Project getProject() {
    return myProject;
  }
}
