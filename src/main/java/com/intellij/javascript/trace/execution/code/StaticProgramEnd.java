/*
 * A static code element with file, function and range. Its accept selects the StaticProgramEnd
 * overload on the given visitor.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

public class StaticProgramEnd extends StaticCodeElement {
  public StaticProgramEnd(String file, String func, CodeRange codeRange) {
    super(file, func, codeRange);
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
