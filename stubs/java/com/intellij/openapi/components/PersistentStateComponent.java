// Stand-in for the IDE platform API: a component whose state is kept with the project.
package com.intellij.openapi.components;

/** Gives its state bean to be saved, and takes back a loaded one. */
public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
