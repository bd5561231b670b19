// Stand-in for the IDE platform API: finds files by type.
package com.intellij.psi.search;

import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Walks the scope's folder (no index is kept) and returns the files of the type. */
public class FileTypeIndex {
  private FileTypeIndex() {
  }

  public static Collection<VirtualFile> getFiles(FileType fileType, GlobalSearchScope scope) {
    List<VirtualFile> files = new ArrayList<VirtualFile>();
    collect(scope.getRoot(), fileType, files);
    return files;
  }

  private static void collect(File folder, FileType fileType, List<VirtualFile> files) {
    File[] children = folder.listFiles();
    if (children == null) return;
    for (File child : children) {
      if (child.isHidden() || child.getName().startsWith(".")) continue;
      if (child.isDirectory()) {
        collect(child, fileType, files);
      }
      else if (isOfType(child, fileType)) {
        VirtualFile file = VfsUtil.findFileByIoFile(child, false);
        if (file != null) files.add(file);
      }
    }
  }

  /** A file is of the JavaScript type by its extension. */
  private static boolean isOfType(File file, FileType fileType) {
    return fileType instanceof JavaScriptFileType &&
           file.getName().toLowerCase().endsWith("." + ((JavaScriptFileType)fileType).getDefaultExtension());
  }
}
