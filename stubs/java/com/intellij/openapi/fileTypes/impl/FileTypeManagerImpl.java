// Stand-in for the IDE platform API: the file type registry.
package com.intellij.openapi.fileTypes.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the file type forced on single files; VirtualFile.getFileType reads it.
 */
public class FileTypeManagerImpl {
  private static final Map<VirtualFile, FileType> CACHED = Collections.synchronizedMap(new WeakHashMap<VirtualFile, FileType>());

  public static void cacheFileType(VirtualFile file, FileType fileType) {
    CACHED.put(file, fileType);
  }

  public static FileType getCachedFileType(VirtualFile file) {
    return CACHED.get(file);
  }
}
