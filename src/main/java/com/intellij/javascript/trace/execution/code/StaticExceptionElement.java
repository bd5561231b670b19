/*
 * A static code element holding file, function and range. Its accept sends it to the visitor's
 * StaticExceptionElement overload.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

public class StaticExceptionElement extends StaticCodeElement {
  public StaticExceptionElement(String file, String func, CodeRange codeRange) {
    super(file, func, codeRange);
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
