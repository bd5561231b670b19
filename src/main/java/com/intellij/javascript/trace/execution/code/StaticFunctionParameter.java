package com.intellij.javascript.trace.execution.code;

/**
 * A declared parameter of a function start element: its name and its range in the file.
 */
public class StaticFunctionParameter {
  private final String myName;
  private final CodeRange myRange;

  public StaticFunctionParameter(String name, CodeRange range) {
    myName = name;
    myRange = range;
  }

  public String getName() {
    return myName;
  }

  public CodeRange getRange() {
    return myRange;
  }
}
