// Stand-in for the IDE platform API: builds a text console.
package com.intellij.execution.filters;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

/** Creates a plain text console of a project. */
public class TextConsoleBuilderImpl {
  private final Project myProject;

  public TextConsoleBuilderImpl(Project project) {
    myProject = project;
  }

  public ConsoleView getConsole() {
    return new ConsoleViewImpl(myProject);
  }
}
