/*
 * A single shared element with empty file and function names and ZERO_RANGE. The private
 * constructor makes INSTANCE the only object of this class.
 */
package com.intellij.javascript.trace.execution.code;

import org.jetbrains.annotations.NotNull;

public class StaticUnknownElement extends StaticCodeElement {
  public static final StaticUnknownElement INSTANCE = new StaticUnknownElement();

  private StaticUnknownElement() {
    super("", "", CodeRange.ZERO_RANGE);
  }

  @Override
  public void accept(@NotNull StaticElementVisitor visitor) {
    visitor.visit(this);
  }
}
