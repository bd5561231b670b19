// Stand-in for the IDE platform API: an object that releases its resources when disposed.
package com.intellij.openapi;

/** Something that Disposer can dispose, after the children registered under it. */
public interface Disposable {
  void dispose();
}
