/*
 * A static code element with a file, a function and a range. Its accept method calls the visitor
 * overload written for this exact type.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

public class StaticConditionalAlternate extends StaticCodeElement {
  public StaticConditionalAlternate(String file, String func, CodeRange codeRange) {
    super(file, func, codeRange);
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
