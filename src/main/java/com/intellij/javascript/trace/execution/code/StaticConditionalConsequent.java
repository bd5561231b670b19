/*
 * A static code element that has no data of its own beyond file, function and range. Visitors
 * reach it through their StaticConditionalConsequent overload.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

public class StaticConditionalConsequent extends StaticCodeElement {
  public StaticConditionalConsequent(String file, String func, CodeRange codeRange) {
    super(file, func, codeRange);
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
