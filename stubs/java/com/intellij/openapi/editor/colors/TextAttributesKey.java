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
  private final TextAttributesKey myFallbackAttributeKey;

  private TextAttributesKey(String externalName, TextAttributesKey fallbackAttributeKey) {
    myExternalName = externalName;
    myFallbackAttributeKey = fallbackAttributeKey;
  }

  public static TextAttributesKey createTextAttributesKey(String externalName) {
    return createTextAttributesKey(externalName, null);
  }

  /**
   * The key of that name; the first call for a name decides its fallback.
   */
  public static synchronized TextAttributesKey createTextAttributesKey(String externalName, TextAttributesKey fallbackAttributeKey) {
    TextAttributesKey key = KEYS.get(externalName);
    if (key == null) {
      key = new TextAttributesKey(externalName, fallbackAttributeKey);
      KEYS.put(externalName, key);
    }
    return key;
  }

  public String getExternalName() {
    return myExternalName;
  }

  /**
   * The key whose attributes a scheme uses when it has none for this one, or null.
   */
  public TextAttributesKey getFallbackAttributeKey() {
    return myFallbackAttributeKey;
  }

  @Override
  public String toString() {
    return myExternalName;
  }
}
