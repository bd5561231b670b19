// Stand-in for the IDE platform API: access to the application.
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;

import javax.swing.SwingUtilities;

/** Holds the one application, whose invokeLater goes to the Swing event thread. */
public class ApplicationManager {
  private static final Application ourApplication = new SwingApplication();

  private ApplicationManager() {
  }

  public static Application getApplication() {
    return ourApplication;
  }

  private static class SwingApplication implements Application {
    private final MessageBus myMessageBus = new MessageBus();

    @Override
    public void invokeLater(Runnable runnable) {
      SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeLater(Runnable runnable, ModalityState state) {
      SwingUtilities.invokeLater(runnable);
    }

    @Override
    public MessageBus getMessageBus() {
      return myMessageBus;
    }
  }
}
