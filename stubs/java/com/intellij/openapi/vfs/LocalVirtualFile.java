// Stand-in for the IDE platform API: a local file of the virtual file system.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A VirtualFile over a java.io.File. Instances come from LocalFileSystem, one per path.
 */
public class LocalVirtualFile extends VirtualFile {
  private final File myFile;
  private final String myPath;
  /**
   * The stamp LocalFileSystem last saw for the file; null = missing.
   */
  volatile String myStamp;

  LocalVirtualFile(File file) {
    myFile = file;
    myPath = file.getPath().replace(File.separatorChar, '/');
    myStamp = LocalFileSystem.stamp(file);
  }

  public File getIoFile() {
    return myFile;
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  @Override
  public String getPath() {
    return myPath;
  }

  @Override
  public String getUrl() {
    return LocalFileSystem.PROTOCOL_PREFIX + myPath;
  }

  @Override
  public boolean isValid() {
    return myFile.exists();
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  @Override
  public boolean isWritable() {
    return myFile.canWrite();
  }

  @Override
  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myFile.toPath());
  }

  /**
   * Writes the file and reports the change on VirtualFileManager.VFS_CHANGES.
   */
  @Override
  public void setBinaryContent(byte[] content) throws IOException {
    Files.write(myFile.toPath(), content);
    LocalFileSystem.getInstance().fileWritten(this);
  }
}
