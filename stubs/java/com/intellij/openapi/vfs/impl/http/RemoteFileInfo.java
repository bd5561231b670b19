// Stand-in for the IDE platform API: the download state of a remote file.
package com.intellij.openapi.vfs.impl.http;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Downloads a URL once, on a background thread, into a temporary local file, and tells the
 * listeners on the event thread when it is there.
 */
public class RemoteFileInfo {
  private final String myUrl;
  private final String myName;
  private final List<FileDownloadingListener> myListeners = new CopyOnWriteArrayList<FileDownloadingListener>();
  private VirtualFile myLocalFile;
  private IOException myError;
  private boolean myDone;

  RemoteFileInfo(String url, String name) {
    myUrl = url;
    myName = name;
  }

  public void addDownloadingListener(FileDownloadingListener listener) {
    myListeners.add(listener);
  }

  public void removeDownloadingListener(FileDownloadingListener listener) {
    myListeners.remove(listener);
  }

  void startDownloading() {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        download();
      }
    }, "Download " + myUrl);
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * The local copy; waits for the download to finish.
   */
  synchronized VirtualFile getLocalFile() throws IOException {
    // The platform's getLocalFile returns null before the download ends; this one waits instead,
    // then rethrows any failure.
    while (!myDone) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        throw new IOException(e);
      }
    }
    if (myError != null) {
      throw myError;
    }
    return myLocalFile;
  }

  private void download() {
    VirtualFile localFile = null;
    IOException error = null;
    try {
      File file = File.createTempFile("remote", "-" + myName);
      file.deleteOnExit();
      InputStream stream = new URL(myUrl).openStream();
      try {
        Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      finally {
        stream.close();
      }
      localFile = LocalFileSystem.getInstance().findFileByIoFile(file);
    }
    catch (IOException e) {
      error = e;
    }
    synchronized (this) {
      myLocalFile = localFile;
      myError = error;
      myDone = true;
      notifyAll();
    }
    // A failed download tells no listener here; the platform's listeners also get errorOccurred.
    if (localFile != null) {
      final VirtualFile downloaded = localFile;
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          for (FileDownloadingListener listener : myListeners) {
            listener.fileDownloaded(downloaded);
          }
        }
      });
    }
  }
}
