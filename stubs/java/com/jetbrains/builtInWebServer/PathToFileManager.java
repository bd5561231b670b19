// Stand-in for the IDE platform API: maps built-in web server paths back to project files.
package com.jetbrains.builtInWebServer;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/** One per project (a project service): "/&lt;project name&gt;/a/b.js" is the project's a/b.js. */
public class PathToFileManager {
  private final Project myProject;

  public PathToFileManager(Project project) {
    myProject = project;
  }

  public static PathToFileManager getInstance(Project project) {
    return project.getService(PathToFileManager.class);
  }

  /** The project file that the server serves at the path, or null. */
  @Nullable
  public VirtualFile get(String path) {
    String prefix = "/" + myProject.getName() + "/";
    if (path == null || !path.startsWith(prefix)) return null;
    String relative = path.substring(prefix.length());
    if (relative.isEmpty()) return null;
    return LocalFileSystem.getInstance().findFileByIoFile(new File(myProject.getBasePath(), relative));
  }
}
