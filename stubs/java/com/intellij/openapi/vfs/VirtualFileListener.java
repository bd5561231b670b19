// Stand-in for the IDE platform API: a listener of single virtual file changes.
package com.intellij.openapi.vfs;

/**
 * Receives file changes one at a time.
 */
public interface VirtualFileListener {

  void propertyChanged(VirtualFilePropertyEvent event);

  void contentsChanged(VirtualFileEvent event);

  void fileDeleted(VirtualFileEvent event);

  void fileMoved(VirtualFileMoveEvent event);
}
