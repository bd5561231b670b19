// Stand-in for the IDE platform API: what a file chooser may choose.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.fileTypes.FileType;

/** Whether a file and/or a folder may be chosen, and the file type a file must have (null: any); one at a time. */
public class FileChooserDescriptor {
  private final boolean myChooseFiles;
  private final boolean myChooseFolders;
  private final FileType myFileType;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseMultiple, FileType fileType) {
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
    myFileType = fileType;
  }

  public boolean isChooseFiles() {
    return myChooseFiles;
  }

  public boolean isChooseFolders() {
    return myChooseFolders;
  }

  public FileType getFileType() {
    return myFileType;
  }
}
