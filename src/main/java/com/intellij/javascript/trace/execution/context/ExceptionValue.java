package com.intellij.javascript.trace.execution.context;

/**
 * The error a function threw and did not handle.
 */
public class ExceptionValue extends TraceValue {
  public ExceptionValue(Object exceptionDump) {
    super("exception", exceptionDump);
  }
}
