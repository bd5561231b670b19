package com.intellij.javascript.trace.execution.context;

/**
 * The value a function returned.
 */
public class ReturnValue extends TraceValue {
  public ReturnValue(Object returnDump) {
    super("return", returnDump);
  }
}
