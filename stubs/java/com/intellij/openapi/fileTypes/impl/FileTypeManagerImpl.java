// Stand-in for the IDE platform API: the file type registry.
package com.intellij.openapi.fileTypes.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Takes the file type forced on single files; nothing in this stand-in asks for a file's type, so it is not kept.
 */
public class FileTypeManagerImpl {
  public static void cacheFileType(VirtualFile file, FileType fileType) {
  }
}
