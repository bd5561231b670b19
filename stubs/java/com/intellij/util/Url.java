// Stand-in for the IDE platform API: a parsed URL.
package com.intellij.util;

/** A URL; toString() gives its external form. */
public interface Url {
  /** The decoded path, "" when the URL has none. */
  String getPath();
}
