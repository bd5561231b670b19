// Stand-in for the IDE platform API: what a console hyperlink does when clicked.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

/** Navigates when its console link is clicked. */
public interface HyperlinkInfo {
  void navigate(Project project);
}
