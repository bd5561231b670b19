/*
 * A static code element that also carries a parameter array given at construction. Its accept
 * routes it to the StaticFuncStart visitor overload.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

public class StaticFuncStart extends StaticCodeElement {
  private StaticFunctionParameter[] myParameters;

  public StaticFuncStart(String file, String func, CodeRange codeRange, StaticFunctionParameter[] parameters) {
    super(file, func, codeRange);
    myParameters = parameters;
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }

  /**
   * Hands back the stored array itself, so changes a caller makes to it are visible here.
   */
  public StaticFunctionParameter[] getParameters() {
    return myParameters;
  }
}
