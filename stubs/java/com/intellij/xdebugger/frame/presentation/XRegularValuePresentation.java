// Stand-in for the IDE platform API: a plain value text.
package com.intellij.xdebugger.frame.presentation;

/** The value as it is, with an optional type and separator. */
public class XRegularValuePresentation extends XValuePresentation {
  private final String myValue;
  private final String myType;
  private final String mySeparator;

  public XRegularValuePresentation(String value, String type) {
    this(value, type, " = ");
  }

  public XRegularValuePresentation(String value, String type, String separator) {
    myValue = value;
    myType = type;
    mySeparator = separator;
  }

  @Override
  public String getSeparator() {
    return mySeparator;
  }

  @Override
  public String getType() {
    return myType;
  }

  @Override
  public void renderValue(XValueTextRenderer renderer) {
    renderer.renderValue(myValue);
  }
}
