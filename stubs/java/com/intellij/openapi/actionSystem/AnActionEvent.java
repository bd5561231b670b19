// Stand-in for the IDE platform API: the event an action is updated or performed with.
package com.intellij.openapi.actionSystem;

import java.awt.Component;

/** Carries the presentation to update and the context component (the place is not kept). */
public class AnActionEvent {
  private final Presentation myPresentation;
  private final Component myContextComponent;

  public AnActionEvent(String place, Presentation presentation, Component contextComponent) {
    myPresentation = presentation;
    myContextComponent = contextComponent;
  }

  /** Only PlatformDataKeys.CONTEXT_COMPONENT has data here. */
  @SuppressWarnings("unchecked")
  public <T> T getData(DataKey<T> key) {
    return key == PlatformDataKeys.CONTEXT_COMPONENT ? (T)myContextComponent : null;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }
}
