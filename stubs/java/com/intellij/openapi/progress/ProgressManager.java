// Stand-in for the IDE platform API: runs tasks with a progress indicator.
package com.intellij.openapi.progress;

/** Runs a task on a new thread with its own indicator (this stand-in shows no progress). */
public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  public void run(final Task task) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        task.run(new ProgressIndicator() {
          @Override
          public void setFraction(double fraction) {
          }
        });
      }
    }, task.getTitle());
    thread.setDaemon(true);
    thread.start();
  }
}
