/*
 * Pairs a runtime argument value with a name and a source range, both taken from the matching
 * static parameter when one is given.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.StaticFunctionParameter;

public class RuntimeFunctionArgument {
  private Object myValue;
  private String myName;
  private CodeRange myRange;

  public RuntimeFunctionArgument(int position, StaticFunctionParameter parameter, Object value) {
    myValue = value;
    if (parameter != null) {
      myRange = parameter.getRange();
      myName = parameter.getName();
    }
    else {
      myName = String.valueOf(position);
    }

  }

  public String getName() {
    return myName;
  }

  public Object getValue() {
    return myValue;
  }

  public CodeRange getRange() {
    return myRange;
  }
}
