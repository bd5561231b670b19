package com.intellij.javascript.trace.execution.context;

import com.intellij.javascript.trace.execution.common.RuntimeFunctionArgument;

/**
 * The value one argument had when the function was called, named after its parameter.
 */
public class ParameterValue extends TraceValue {
  public ParameterValue(RuntimeFunctionArgument argument) {
    super(argument.getName(), argument.getValue());
  }
}
