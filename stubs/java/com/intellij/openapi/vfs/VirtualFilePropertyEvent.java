// Stand-in for the IDE platform API: a property change (such as a rename) of a virtual file.
package com.intellij.openapi.vfs;

/**
 * A property of a file changed, such as its name.
 */
public class VirtualFilePropertyEvent extends VirtualFileEvent {

  public VirtualFilePropertyEvent(VirtualFile file) {
    super(file, false);
  }
}
