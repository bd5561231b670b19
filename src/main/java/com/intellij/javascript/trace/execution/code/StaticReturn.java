/*
 * A static code element with file, function and range only. Its accept dispatches to the
 * StaticReturn visitor overload.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

public class StaticReturn extends StaticCodeElement {
  public StaticReturn(String file, String func, CodeRange codeRange) {
    super(file, func, codeRange);
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
