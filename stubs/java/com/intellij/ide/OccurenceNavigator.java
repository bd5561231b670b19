// Stand-in for the IDE platform API: previous/next occurrence navigation.
package com.intellij.ide;

import com.intellij.pom.Navigatable;

/** A component whose occurrences can be stepped through. */
public interface OccurenceNavigator {
  boolean hasNextOccurence();

  boolean hasPreviousOccurence();

  OccurenceInfo goNextOccurence();

  OccurenceInfo goPreviousOccurence();

  String getNextOccurenceActionName();

  String getPreviousOccurenceActionName();

  /** The occurrence gone to: where to navigate (its number among all is not kept). */
  class OccurenceInfo {
    private final Navigatable myNavigatable;

    public OccurenceInfo(Navigatable navigatable, int occurenceNumber, int occurencesCount) {
      myNavigatable = navigatable;
    }

    public Navigatable getNavigateable() {
      return myNavigatable;
    }
  }
}
