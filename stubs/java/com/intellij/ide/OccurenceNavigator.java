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

  /** The occurrence gone to: where to navigate, and its 1-based number among all. */
  class OccurenceInfo {
    private final Navigatable myNavigateable;
    private final int myOccurenceNumber;
    private final int myOccurencesCount;

    public OccurenceInfo(Navigatable navigatable, int occurenceNumber, int occurencesCount) {
      myNavigateable = navigatable;
      myOccurenceNumber = occurenceNumber;
      myOccurencesCount = occurencesCount;
    }

    public Navigatable getNavigateable() {
      return myNavigateable;
    }

    public int getOccurenceNumber() {
      return myOccurenceNumber;
    }

    public int getOccurencesCount() {
      return myOccurencesCount;
    }
  }
}
