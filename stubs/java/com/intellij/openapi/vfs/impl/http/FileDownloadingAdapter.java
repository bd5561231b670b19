// Stand-in for the IDE platform API: a FileDownloadingListener with an empty method.
package com.intellij.openapi.vfs.impl.http;

import com.intellij.openapi.vfs.VirtualFile;

/**
 * Empty FileDownloadingListener to override.
 */
public abstract class FileDownloadingAdapter implements FileDownloadingListener {

  @Override
  public void fileDownloaded(VirtualFile localFile) {
  }
}
