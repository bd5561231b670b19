// Stand-in for the IDE platform API: a keyword value (null, true, undefined...).
package com.intellij.xdebugger.frame.presentation;

/** Rendered as a keyword. */
public class XKeywordValuePresentation extends XValuePresentation {
  private final String myKeyword;

  public XKeywordValuePresentation(String keyword) {
    myKeyword = keyword;
  }

  @Override
  public void renderValue(XValueTextRenderer renderer) {
    renderer.renderKeywordValue(myKeyword);
  }
}
