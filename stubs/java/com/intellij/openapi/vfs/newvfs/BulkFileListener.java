// Stand-in for the IDE platform API: a listener of batches of virtual file changes.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFileEvent;

import java.util.List;

/**
 * Receives the file changes found together, after they happened.
 */
public interface BulkFileListener {

  void after(List<? extends VirtualFileEvent> events);
}
