// Stand-in for the IDE platform API: string helpers.
package com.intellij.openapi.util.text;

/** Null-safe string helpers. */
public class StringUtil {
  private StringUtil() {
  }

  public static String notNullize(String s) {
    return notNullize(s, "");
  }

  public static String notNullize(String s, String defaultValue) {
    return s == null ? defaultValue : s;
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  /** Drops every leading occurrence of symbol. */
  public static String trimLeading(String s, char symbol) {
    int index = 0;
    while (index < s.length() && s.charAt(index) == symbol) index++;
    return s.substring(index);
  }
}
