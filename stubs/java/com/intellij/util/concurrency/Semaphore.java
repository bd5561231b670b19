// Stand-in for the IDE platform API: a counting latch that waits until every permit is released.
package com.intellij.util.concurrency;

/** down() takes a permit, up() releases one (never below zero), waitFor() blocks until none is taken. */
public class Semaphore {
  private int myPermits;

  public Semaphore() {
  }

  public synchronized void down() {
    myPermits++;
  }

  public synchronized void up() {
    if (myPermits > 0) myPermits--;
    if (myPermits == 0) notifyAll();
  }

  public synchronized void waitFor() {
    while (myPermits > 0) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }
}
