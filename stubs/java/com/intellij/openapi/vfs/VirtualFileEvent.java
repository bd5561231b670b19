// Stand-in for the IDE platform API: a change of a virtual file.
package com.intellij.openapi.vfs;

/**
 * A change of one file: its content changed, or it was deleted.
 */
public class VirtualFileEvent {
  private final VirtualFile myFile;
  private final boolean myDeleted;

  public VirtualFileEvent(VirtualFile file, boolean deleted) {
    myFile = file;
    myDeleted = deleted;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public boolean isDeleted() {
    return myDeleted;
  }
}
