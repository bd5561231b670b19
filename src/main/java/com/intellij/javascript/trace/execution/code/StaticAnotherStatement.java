package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

/**
 * Static element for any executed statement that has no more specific type.
 */
public class StaticAnotherStatement extends StaticCodeElement {
  public StaticAnotherStatement(String file, String func, CodeRange codeRange) {
    super(file, func, codeRange);
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
