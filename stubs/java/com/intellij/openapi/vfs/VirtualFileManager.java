// Stand-in for the IDE platform API: finds virtual files by URL and names the file change topic.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.http.HttpVirtualFile;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.util.messages.Topic;

import java.io.File;
import java.util.Map;
import java.util.HashMap;

/**
 * Resolves "file://" URLs to local files and "http://" / "https://" URLs to downloading files
 * (one instance per URL).
 */
public class VirtualFileManager {
  /**
   * File changes, published on the application message bus.
   */
  public static final Topic<BulkFileListener> VFS_CHANGES = Topic.create("VFS changes", BulkFileListener.class);

  private static final VirtualFileManager INSTANCE = new VirtualFileManager();
  private final Map<String, HttpVirtualFile> myHttpFiles = new HashMap<String, HttpVirtualFile>();

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByUrl(String url) {
    if (url.startsWith(LocalFileSystem.PROTOCOL_PREFIX)) {
      return LocalFileSystem.getInstance().findFileByIoFile(new File(url.substring(LocalFileSystem.PROTOCOL_PREFIX.length())));
    }
    if (url.startsWith("http://") || url.startsWith("https://")) {
      synchronized (myHttpFiles) {
        HttpVirtualFile file = myHttpFiles.get(url);
        if (file == null) {
          file = new HttpVirtualFile(url);
          myHttpFiles.put(url, file);
        }
        return file;
      }
    }
    return null;
  }
}
