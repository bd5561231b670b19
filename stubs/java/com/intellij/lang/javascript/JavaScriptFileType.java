// Stand-in for the IDE platform API: the JavaScript file type.
package com.intellij.lang.javascript;

import com.intellij.openapi.fileTypes.FileType;

/** The type of .js files. */
public class JavaScriptFileType implements FileType {
  public static final JavaScriptFileType INSTANCE = new JavaScriptFileType();

  private JavaScriptFileType() {
  }

  public String getDefaultExtension() {
    return "js";
  }

  @Override
  public String toString() {
    return "JavaScript";
  }
}
