// Stand-in for the IDE platform API: an open project.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.util.messages.MessageBus;

/** A project: a name, a base folder, its message bus and its services. */
public interface Project extends Disposable {
  String getName();

  /** The project folder, with '/' separators. */
  String getBasePath();

  MessageBus getMessageBus();

  /** The one instance of the service class in this project, created on first use (see ServiceManager). */
  <T> T getService(Class<T> serviceClass);
}
