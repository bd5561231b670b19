// Stand-in for the IDE platform API: controls a running process and tells its listeners about it.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the listeners; subclasses start the process on startNotify and report its text and end. */
public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<ProcessListener>();
  private volatile boolean myTerminated;

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  /** Tells the listeners that the process started, then starts reading its output. */
  public void startNotify() {
    ProcessEvent event = new ProcessEvent(this, null, 0);
    for (ProcessListener listener : myListeners) {
      listener.startNotified(event);
    }
    startReading();
  }

  protected abstract void startReading();

  public abstract void destroyProcess();

  public boolean isProcessTerminated() {
    return myTerminated;
  }

  public void notifyTextAvailable(String text, Key outputType) {
    ProcessEvent event = new ProcessEvent(this, text, 0);
    for (ProcessListener listener : myListeners) {
      listener.onTextAvailable(event, outputType);
    }
  }

  protected void notifyProcessTerminated(int exitCode) {
    myTerminated = true;
    ProcessEvent event = new ProcessEvent(this, null, exitCode);
    for (ProcessListener listener : myListeners) {
      listener.processTerminated(event);
    }
  }
}
