// Stand-in for the IDE platform API: a colour scheme.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Text attributes by key name. A key the scheme does not name gets empty attributes.
 */
public class EditorColorsScheme implements Cloneable {
  private final String myName;
  private Map<String, TextAttributes> myAttributes = new HashMap<String, TextAttributes>();

  public EditorColorsScheme(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public TextAttributes getAttributes(TextAttributesKey key) {
    TextAttributes attributes = myAttributes.get(key.getExternalName());
    return attributes != null ? attributes : new TextAttributes();
  }

  public void setAttributes(TextAttributesKey key, TextAttributes attributes) {
    myAttributes.put(key.getExternalName(), attributes);
  }

  /**
   * A copy whose attributes can be changed without touching this scheme.
   */
  @Override
  public EditorColorsScheme clone() {
    EditorColorsScheme copy = new EditorColorsScheme(myName);
    for (Map.Entry<String, TextAttributes> entry : myAttributes.entrySet()) {
      copy.myAttributes.put(entry.getKey(), entry.getValue().clone());
    }
    return copy;
  }
}
