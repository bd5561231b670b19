// Stand-in for the IDE platform API: colours and font style of highlighted text.
package com.intellij.openapi.editor.markup;

import java.awt.Color;
import java.awt.Font;

/**
 * Foreground, background, effect colour and type, and font type (Font.PLAIN, BOLD, ITALIC or
 * BOLD | ITALIC). A null colour leaves the text's own colour.
 */
public class TextAttributes implements Cloneable {
  private Color myForegroundColor;
  private Color myBackgroundColor;
  private Color myEffectColor;
  private EffectType myEffectType;
  private int myFontType = Font.PLAIN;

  public TextAttributes() {
  }

  public TextAttributes(Color foregroundColor, Color backgroundColor, Color effectColor, EffectType effectType, int fontType) {
    myForegroundColor = foregroundColor;
    myBackgroundColor = backgroundColor;
    myEffectColor = effectColor;
    myEffectType = effectType;
    myFontType = fontType;
  }

  public Color getForegroundColor() {
    return myForegroundColor;
  }

  public void setForegroundColor(Color color) {
    myForegroundColor = color;
  }

  public Color getBackgroundColor() {
    return myBackgroundColor;
  }

  public void setBackgroundColor(Color color) {
    myBackgroundColor = color;
  }

  public Color getEffectColor() {
    return myEffectColor;
  }

  public void setEffectColor(Color color) {
    myEffectColor = color;
  }

  public EffectType getEffectType() {
    return myEffectType;
  }

  public void setEffectType(EffectType effectType) {
    myEffectType = effectType;
  }

  public int getFontType() {
    return myFontType;
  }

  public void setFontType(int fontType) {
    myFontType = fontType;
  }

  @Override
  public TextAttributes clone() {
    return new TextAttributes(myForegroundColor, myBackgroundColor, myEffectColor, myEffectType, myFontType);
  }
}
