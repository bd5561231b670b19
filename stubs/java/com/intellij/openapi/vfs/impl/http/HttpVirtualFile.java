// Stand-in for the IDE platform API: a remote file reached over http.
package com.intellij.openapi.vfs.impl.http;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

/**
 * A file at an http(s) URL. The download starts when the file is made; reading the content waits
 * for it.
 */
public class HttpVirtualFile extends VirtualFile {
  private final String myUrl;
  private final RemoteFileInfo myFileInfo;

  public HttpVirtualFile(String url) {
    myUrl = url;
    myFileInfo = new RemoteFileInfo(url, getName());
    myFileInfo.startDownloading();
  }

  public RemoteFileInfo getFileInfo() {
    return myFileInfo;
  }

  @Override
  public String getName() {
    String path = myUrl;
    int query = path.indexOf('?');
    if (query >= 0) {
      path = path.substring(0, query);
    }
    return path.substring(path.lastIndexOf('/') + 1);
  }

  @Override
  public String getPath() {
    return myUrl;
  }

  @Override
  public String getUrl() {
    return myUrl;
  }

  @Override
  public byte[] contentsToByteArray() throws IOException {
    return myFileInfo.getLocalFile().contentsToByteArray();
  }
}
