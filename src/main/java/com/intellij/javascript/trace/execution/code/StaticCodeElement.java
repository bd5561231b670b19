package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

/**
 * An element of a traced file's instrumentation map: its file (remote URL), the function it
 * belongs to and its range. The session cache keeps one instance per element id, so identity is
 * equality. Instances are built on the socket thread and read elsewhere, so the fields are final.
 */
public abstract class StaticCodeElement {
  private final String myFile;
  private final String myFunc;
  private final CodeRange myCodeRange;

  protected StaticCodeElement(String file, String func, CodeRange codeRange) {
    myFile = file;
    myFunc = func;
    myCodeRange = codeRange;
  }

  public abstract void accept(@NotNull StaticElementVisitor visitor);

  public String getFile() {
    return myFile;
  }

  /**
   * The function name, or "[a]:id" for an anonymous function.
   */
  public String getFunc() {
    return myFunc;
  }

  public CodeRange getCodeRange() {
    return myCodeRange;
  }
}
