// Stand-in for the IDE platform API: maps a URL to a local file (an extension point; nothing extends it here).
package com.jetbrains.javascript.debugger;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Url;

import org.jetbrains.annotations.Nullable;

/** Extensions registered as fileUrlMapper in plugin.xml; none are. */
public abstract class FileUrlMapper {
  public static final ExtensionPointName<FileUrlMapper> EP_NAME = ExtensionPointName.create("com.jetbrains.fileUrlMapper");

  /** The local file of the URL, or null if this mapper does not know it. */
  @Nullable
  public abstract VirtualFile getFile(Url url, Project project, @Nullable Url requestor);
}
