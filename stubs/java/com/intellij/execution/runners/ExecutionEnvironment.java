// Stand-in for the IDE platform API: everything one run is made of.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;

/** The executor, the profile being run and its project. */
public class ExecutionEnvironment {
  private final Executor myExecutor;
  private final RunProfile myRunProfile;
  private final Project myProject;

  public ExecutionEnvironment(Executor executor, RunProfile runProfile, Project project) {
    myExecutor = executor;
    myRunProfile = runProfile;
    myProject = project;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  public RunProfile getRunProfile() {
    return myRunProfile;
  }

  public Project getProject() {
    return myProject;
  }
}
