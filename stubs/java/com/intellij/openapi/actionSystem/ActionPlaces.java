// Stand-in for the IDE platform API: names of the places actions are shown in.
package com.intellij.openapi.actionSystem;

/** Place names passed to ActionManager. */
public class ActionPlaces {
  public static final String UNKNOWN = "unknown";

  private ActionPlaces() {
  }
}
