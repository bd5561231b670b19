package com.intellij.javascript.trace.execution.common;

import com.intellij.openapi.util.TextRange;
import com.intellij.xdebugger.frame.XNamedValue;

/**
 * A range of a traced file's editor with the recorded value shown when hovering over it.
 */
public class TraceRangeValue {
  private final TextRange myTextRange;
  private final XNamedValue myValue;

  public TraceRangeValue(TextRange textRange, XNamedValue value) {
    myTextRange = textRange;
    myValue = value;
  }

  public TextRange getTextRange() {
    return myTextRange;
  }

  public XNamedValue getValue() {
    return myValue;
  }
}
