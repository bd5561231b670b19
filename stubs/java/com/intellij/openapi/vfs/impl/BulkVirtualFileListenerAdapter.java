// Stand-in for the IDE platform API: turns batches of file changes into VirtualFileListener calls.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;

import java.util.List;

/**
 * Calls the listener once per event, by the event's kind.
 */
public class BulkVirtualFileListenerAdapter implements BulkFileListener {
  private final VirtualFileListener myListener;

  public BulkVirtualFileListenerAdapter(VirtualFileListener listener) {
    myListener = listener;
  }

  @Override
  public void after(List<? extends VirtualFileEvent> events) {
    for (VirtualFileEvent event : events) {
      if (event instanceof VirtualFileMoveEvent) {
        myListener.fileMoved((VirtualFileMoveEvent)event);
      }
      else if (event instanceof VirtualFilePropertyEvent) {
        myListener.propertyChanged((VirtualFilePropertyEvent)event);
      }
      else if (event.isDeleted()) {
        myListener.fileDeleted(event);
      }
      else {
        myListener.contentsChanged(event);
      }
    }
  }
}
