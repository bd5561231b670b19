// Stand-in for the IDE platform API: a one-argument function.
package com.intellij.util;

/** Maps a parameter to a result. */
public interface Function<Param, Result> {
  Result fun(Param param);
}
