// Stand-in for the IDE platform API: project search scopes.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

import java.io.File;

/** Scopes of a project. */
public class ProjectScope {
  private ProjectScope() {
  }

  /** The project folder's files. */
  public static GlobalSearchScope getContentScope(final Project project) {
    return new GlobalSearchScope() {
      @Override
      File getRoot() {
        return new File(project.getBasePath());
      }
    };
  }
}
