// Stand-in for the IDE platform API: a move of a virtual file.
package com.intellij.openapi.vfs;

/**
 * A file moved to another folder.
 */
public class VirtualFileMoveEvent extends VirtualFileEvent {

  public VirtualFileMoveEvent(VirtualFile file) {
    super(file, false);
  }
}
