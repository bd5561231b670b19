// Stand-in for the IDE platform API: how a value's text is rendered.
package com.intellij.xdebugger.frame.presentation;

/**
 * renderValue writes the value through a renderer that styles each kind of text. The separator
 * goes between name and value, and a non-null type is shown before the value.
 */
public abstract class XValuePresentation {

  public XValuePresentation() {
  }

  public String getSeparator() {
    return " = ";
  }

  public String getType() {
    return null;
  }

  public abstract void renderValue(XValueTextRenderer renderer);

  /** Receives the parts of a value's text. */
  public interface XValueTextRenderer {
    void renderValue(String value);

    /** Shown in quotes. */
    void renderStringValue(String value);

    void renderNumericValue(String value);

    void renderKeywordValue(String value);

    /** Shown greyed. */
    void renderComment(String comment);
  }
}
