// Stand-in for the IDE platform API: runs tasks with a progress indicator.
package com.intellij.openapi.progress;

/** Runs a Task.Backgroundable on a new thread with its own indicator, any other task at once on this thread. */
public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  public void run(final Task task) {
    final ProgressIndicator indicator = new FractionIndicator();
    if (!(task instanceof Task.Backgroundable)) {
      task.run(indicator);
      return;
    }
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        task.run(indicator);
      }
    }, task.getTitle());
    thread.setDaemon(true);
    thread.start();
  }

  private static class FractionIndicator implements ProgressIndicator {
    private volatile double myFraction;

    @Override
    public void setFraction(double fraction) {
      myFraction = fraction;
    }

    @Override
    public double getFraction() {
      return myFraction;
    }
  }
}
