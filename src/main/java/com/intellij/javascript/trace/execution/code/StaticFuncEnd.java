/*
 * A static code element with file, function and range only. Its accept routes it to the
 * StaticFuncEnd visitor overload.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

public class StaticFuncEnd extends StaticCodeElement {
  public StaticFuncEnd(String file, String func, CodeRange codeRange) {
    super(file, func, codeRange);
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }

}
