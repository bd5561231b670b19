// Stand-in for the IDE platform API: a list optimised for few elements (a plain ArrayList here).
package com.intellij.util;

import java.util.ArrayList;

/** A mutable list. */
public class SmartList<E> extends ArrayList<E> {
  public SmartList() {
  }
}
