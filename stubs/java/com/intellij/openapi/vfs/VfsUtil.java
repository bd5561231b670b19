// Stand-in for the IDE platform API: virtual file helpers.
package com.intellij.openapi.vfs;

import java.io.File;

/**
 * Static helpers over the local file system.
 */
public class VfsUtil {

  /**
   * The file for the path, or null if nothing exists there. Files are always read fresh, so the
   * refresh flag changes nothing.
   */
  public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }
}
