// Stand-in for the IDE platform API: the line effect drawn around or under highlighted text.
package com.intellij.openapi.editor.markup;

/**
 * Effect drawn in the effect colour. Scheme files name it by constant name or by index in this
 * order.
 */
public enum EffectType {
  BOXED, LINE_UNDERSCORE, WAVE_UNDERSCORE, STRIKEOUT, BOLD_LINE_UNDERSCORE
}
