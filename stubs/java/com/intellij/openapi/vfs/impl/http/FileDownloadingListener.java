// Stand-in for the IDE platform API: a listener of remote file downloads.
package com.intellij.openapi.vfs.impl.http;

import com.intellij.openapi.vfs.VirtualFile;

/**
 * Told when a remote file has been downloaded to a local copy.
 */
public interface FileDownloadingListener {

  void fileDownloaded(VirtualFile localFile);
}
