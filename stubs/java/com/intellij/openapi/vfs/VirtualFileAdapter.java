// Stand-in for the IDE platform API: a VirtualFileListener with empty methods.
package com.intellij.openapi.vfs;

/**
 * Empty VirtualFileListener to override selectively.
 */
public abstract class VirtualFileAdapter implements VirtualFileListener {

  @Override
  public void propertyChanged(VirtualFilePropertyEvent event) {
  }

  @Override
  public void contentsChanged(VirtualFileEvent event) {
  }

  @Override
  public void fileDeleted(VirtualFileEvent event) {
  }

  @Override
  public void fileMoved(VirtualFileMoveEvent event) {
  }
}
