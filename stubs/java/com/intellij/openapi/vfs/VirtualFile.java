// Stand-in for the IDE platform API: a file of the virtual file system.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A file known to the host: a local file, a remote (http) file or an in-memory one. Files are
 * compared by identity, so each file system hands out one instance per file.
 */
public abstract class VirtualFile {

  protected VirtualFile() {
  }

  public abstract String getName();

  public abstract String getPath();

  public abstract byte[] contentsToByteArray() throws IOException;

  public String getUrl() {
    return getPath();
  }

  public boolean isValid() {
    return true;
  }

  public boolean isWritable() {
    return false;
  }

  /**
   * Writes new content; only writable files support it.
   */
  public void setBinaryContent(byte[] content) throws IOException {
    throw new IOException("Read-only file: " + getPath());
  }

  public Charset getCharset() {
    return StandardCharsets.UTF_8;
  }

  @Override
  public String toString() {
    return getUrl();
  }
}
