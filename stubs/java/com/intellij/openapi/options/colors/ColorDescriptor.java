// Stand-in for the IDE platform API: a plain colour entry of a colour settings page.
package com.intellij.openapi.options.colors;

/** A colour entry; the pages here have none. */
public class ColorDescriptor {
  public static final ColorDescriptor[] EMPTY_ARRAY = new ColorDescriptor[0];
}
