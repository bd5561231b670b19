package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticElementVisitor;
import com.intellij.javascript.trace.execution.code.StaticUnknownElement;

import org.jetbrains.annotations.NotNull;

/**
 * An executed statement of a function scope. A stub stands for a compact entry: it knows only the
 * entry id until update gives it its element, which happens on the socket thread. Equality is
 * identity.
 */
public class RuntimeStatement {
  private volatile StaticCodeElement myElement;
  private volatile boolean myIsLoaded;
  private final int myId;

  RuntimeStatement(@NotNull StaticCodeElement element) {
    myElement = element;
    myIsLoaded = true;
    myId = -1;
  }

  RuntimeStatement(@NotNull StaticUnknownElement element, int id) {
    myElement = element;
    myIsLoaded = false;
    myId = id;
  }

  public boolean isLoaded() {
    return myIsLoaded;
  }

  /**
   * The entry id of a stub; -1 for a statement built from a full entry.
   */
  public int getId() {
    return myId;
  }

  public void update(@NotNull StaticCodeElement element) {
    myElement = element;
    myIsLoaded = true;
  }

  /**
   * An unloaded stub visits StaticUnknownElement.
   */
  public void accept(@NotNull StaticElementVisitor visitor) {
    myElement.accept(visitor);
  }

  StaticCodeElement getElement() {
    return myElement;
  }
}
