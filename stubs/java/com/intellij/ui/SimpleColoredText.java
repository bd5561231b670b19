// Stand-in for the IDE platform API: a list of text fragments with their attributes.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;

/** Coloured text that can be painted by a SimpleColoredComponent. */
public class SimpleColoredText {
  private final List<String> myTexts = new ArrayList<String>();
  private final List<SimpleTextAttributes> myAttributes = new ArrayList<SimpleTextAttributes>();

  public SimpleColoredText() {
  }

  public void append(String text, SimpleTextAttributes attributes) {
    myTexts.add(text);
    myAttributes.add(attributes);
  }

  public void appendToComponent(SimpleColoredComponent component) {
    for (int i = 0; i < myTexts.size(); i++) {
      component.append(myTexts.get(i), myAttributes.get(i));
    }
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    for (String text : myTexts) {
      builder.append(text);
    }
    return builder.toString();
  }
}
