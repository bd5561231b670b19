// Stand-in for the IDE platform API: a number value.
package com.intellij.xdebugger.frame.presentation;

/** Rendered as a number. */
public class XNumericValuePresentation extends XValuePresentation {
  private final String myValue;

  public XNumericValuePresentation(String value) {
    myValue = value;
  }

  @Override
  public void renderValue(XValueTextRenderer renderer) {
    renderer.renderNumericValue(myValue);
  }
}
