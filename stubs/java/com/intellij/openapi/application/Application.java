// Stand-in for the IDE platform API: the application.
package com.intellij.openapi.application;

import com.intellij.util.messages.MessageBus;

/** The running application: its event thread and its message bus. */
public interface Application {
  void invokeLater(Runnable runnable);

  void invokeLater(Runnable runnable, ModalityState state);

  MessageBus getMessageBus();
}
