/*
 * A static code element holding only file, function and range. Visitors receive it through their
 * StaticLogicalRight overload.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

public class StaticLogicalRight extends StaticCodeElement {

  public StaticLogicalRight(String file, String func, CodeRange codeRange) {
    super(file, func, codeRange);
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
