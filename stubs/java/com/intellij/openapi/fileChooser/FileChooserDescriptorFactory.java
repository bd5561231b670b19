// Stand-in for the IDE platform API: common file chooser descriptors.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.fileTypes.FileType;

/** Makes FileChooserDescriptors. */
public class FileChooserDescriptorFactory {
  private FileChooserDescriptorFactory() {
  }

  /** One file of the given type. */
  public static FileChooserDescriptor createSingleFileDescriptor(FileType fileType) {
    return new FileChooserDescriptor(true, false, false, fileType);
  }
}
