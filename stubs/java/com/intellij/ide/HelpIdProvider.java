// Stand-in for the IDE platform API: a component that names its help topic.
package com.intellij.ide;

import org.jetbrains.annotations.Nullable;

/** Gives the help topic id of a component. */
public interface HelpIdProvider {
  @Nullable
  String getHelpId();
}
