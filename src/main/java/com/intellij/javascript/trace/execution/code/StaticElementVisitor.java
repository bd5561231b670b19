/*
 * Provides one empty visit overload for each static element kind, so a subclass overrides only the
 * kinds it handles. Each element's accept calls visit(this), and Java picks the overload from that
 * element's own class, which gives double dispatch.
 */
package com.intellij.javascript.trace.execution.code;

public class StaticElementVisitor {
  public void visit(StaticFuncStart element) {

  }

  public void visit(StaticFuncEnd element) {

  }

  public void visit(StaticProgramStart element) {

  }

  public void visit(StaticProgramEnd element) {

  }

  public void visit(StaticExceptionElement element) {
  }

  public void visit(StaticReturn element) {
  }

  public void visit(StaticConditionalAlternate element) {
  }

  public void visit(StaticConditionalConsequent element) {
  }

  public void visit(StaticLogicalLeft element) {
  }

  public void visit(StaticLogicalRight element) {
  }

  public void visit(StaticAnotherStatement element) {
  }

  public void visit(StaticUnknownElement element) {
  }
}
