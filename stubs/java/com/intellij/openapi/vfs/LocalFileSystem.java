// Stand-in for the IDE platform API: the local file system of the virtual file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

/**
 * Hands out one LocalVirtualFile per existing path. A watcher polls the files handed out once a
 * second and reports changed and deleted ones on VirtualFileManager.VFS_CHANGES (on the event
 * thread).
 */
public class LocalFileSystem {
  public static final String PROTOCOL_PREFIX = "file://";
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  private final Map<String, LocalVirtualFile> myFiles = new ConcurrentHashMap<String, LocalVirtualFile>();

  private LocalFileSystem() {
    Timer watcher = new Timer("Local file watcher", true);
    watcher.schedule(new TimerTask() {
      @Override
      public void run() {
        checkFiles();
      }
    }, 1000, 1000);
  }

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  /**
   * The file for the path, or null if nothing exists there.
   */
  public VirtualFile findFileByIoFile(File file) {
    File canonical;
    try {
      canonical = file.getCanonicalFile();
    }
    catch (IOException e) {
      canonical = file.getAbsoluteFile();
    }
    if (!canonical.exists()) {
      return null;
    }
    String key = canonical.getPath();
    LocalVirtualFile result = myFiles.get(key);
    if (result == null) {
      LocalVirtualFile created = new LocalVirtualFile(canonical);
      result = myFiles.putIfAbsent(key, created);
      if (result == null) {
        result = created;
      }
    }
    return result;
  }

  /**
   * Called after the host wrote the file: the watcher takes the new stamp and the change is
   * reported once.
   */
  void fileWritten(LocalVirtualFile file) {
    file.myStamp = stamp(file.getIoFile());
    publish(Collections.singletonList(new VirtualFileEvent(file, false)));
  }

  private void checkFiles() {
    final List<VirtualFileEvent> events = new ArrayList<VirtualFileEvent>();
    for (LocalVirtualFile file : myFiles.values()) {
      String oldStamp = file.myStamp;
      String newStamp = file.getIoFile().exists() ? stamp(file.getIoFile()) : null;
      if (newStamp == null ? oldStamp == null : newStamp.equals(oldStamp)) {
        continue;
      }
      file.myStamp = newStamp;
      if (newStamp == null) {
        events.add(new VirtualFileEvent(file, true));
      }
      else if (!file.isDirectory()) {
        events.add(new VirtualFileEvent(file, false));
      }
    }
    if (!events.isEmpty()) {
      publish(events);
    }
  }

  private static void publish(final List<VirtualFileEvent> events) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        ApplicationManager.getApplication().getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES).after(events);
      }
    });
  }

  /**
   * The modification time and length of the file.
   */
  static String stamp(File file) {
    return file.lastModified() + ":" + file.length();
  }
}
