package com.intellij.javascript.trace.execution.common;

/**
 * Source text of a traced file as the server sent it, with its remote URL.
 */
public class SourceFile {
  private final String myFileName;
  private final String mySource;

  public SourceFile(String fileName, String source) {
    myFileName = fileName;
    mySource = source;
  }

  public String getFileName() {
    return myFileName;
  }

  public String getSource() {
    return mySource;
  }
}
