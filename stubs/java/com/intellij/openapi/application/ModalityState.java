// Stand-in for the IDE platform API: the modality in which a runnable may run.
package com.intellij.openapi.application;

import java.awt.Component;

/** Only names the state: every invokeLater runs on the Swing event thread whatever the modality. */
public class ModalityState {
  private static final ModalityState ANY = new ModalityState("ANY");
  private static final ModalityState NON_MODAL = new ModalityState("NON_MODAL");

  private final String myName;

  private ModalityState(String name) {
    myName = name;
  }

  public static ModalityState any() {
    return ANY;
  }

  public static ModalityState stateForComponent(Component component) {
    return NON_MODAL;
  }

  @Override
  public String toString() {
    return myName;
  }
}
