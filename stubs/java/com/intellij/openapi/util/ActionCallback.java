// Stand-in for the IDE platform API: a callback for an operation that finishes later.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

/** Runs the doWhenDone runnables once setDone is called (at once if it already was). */
public class ActionCallback {
  private final List<Runnable> myWhenDone = new ArrayList<Runnable>();
  private boolean myDone;

  public ActionCallback doWhenDone(Runnable runnable) {
    synchronized (this) {
      if (!myDone) {
        myWhenDone.add(runnable);
        return this;
      }
    }
    runnable.run();
    return this;
  }

  public void setDone() {
    List<Runnable> toRun;
    synchronized (this) {
      if (myDone) return;
      myDone = true;
      toRun = new ArrayList<Runnable>(myWhenDone);
      myWhenDone.clear();
    }
    for (Runnable runnable : toRun) {
      runnable.run();
    }
  }
}
