// Stand-in for the IDE platform API: a string value.
package com.intellij.xdebugger.frame.presentation;

/** Rendered as a string (quoted). */
public class XStringValuePresentation extends XValuePresentation {
  private final String myValue;

  public XStringValuePresentation(String value) {
    myValue = value;
  }

  @Override
  public void renderValue(XValueTextRenderer renderer) {
    renderer.renderStringValue(myValue);
  }
}
