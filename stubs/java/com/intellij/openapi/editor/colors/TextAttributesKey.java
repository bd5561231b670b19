// Stand-in for the IDE platform API: the name of a set of text attributes in a colour scheme.
package com.intellij.openapi.editor.colors;

import java.util.HashMap;
import java.util.Map;

/**
 * A named entry of a colour scheme; one instance per external name.
 */
public class TextAttributesKey {
  private static final Map<String, TextAttributesKey> KEYS = new HashMap<String, TextAttributesKey>();

  private final String myExternalName;

  private TextAttributesKey(String externalName) {
    myExternalName = externalName;
  }

  /**
   * The key of that name.
   */
  public static synchronized TextAttributesKey createTextAttributesKey(String externalName) {
    TextAttributesKey key = KEYS.get(externalName);
    if (key == null) {
      key = new TextAttributesKey(externalName);
      KEYS.put(externalName, key);
    }
    return key;
  }

  public String getExternalName() {
    return myExternalName;
  }

  @Override
  public String toString() {
    return myExternalName;
  }
}
