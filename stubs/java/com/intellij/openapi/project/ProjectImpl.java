// Stand-in for the IDE platform API: the plain project used by the start class and the tests.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.messages.MessageBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A project over a folder; it keeps one instance of each service class. */
public class ProjectImpl implements Project {
  private final String myName;
  private final File myFolder;
  private final MessageBus myMessageBus = new MessageBus();
  private final Map<Class<?>, Object> myServices = new HashMap<Class<?>, Object>();

  public ProjectImpl(String name, File folder) {
    myName = name;
    myFolder = folder;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getBasePath() {
    return FileUtil.toSystemIndependentName(myFolder.getAbsolutePath());
  }

  @Override
  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  @Override
  public <T> T getService(Class<T> serviceClass) {
    synchronized (myServices) {
      Object service = myServices.get(serviceClass);
      if (service == null) {
        service = ServiceManager.createService(this, serviceClass);
        myServices.put(serviceClass, service);
      }
      return serviceClass.cast(service);
    }
  }

  /** The services made so far (the host saves the state of the persistent ones). */
  public List<Object> getServices() {
    synchronized (myServices) {
      return new ArrayList<Object>(myServices.values());
    }
  }

  /** Drops the services; the children registered with Disposer are disposed before. */
  @Override
  public void dispose() {
    synchronized (myServices) {
      myServices.clear();
    }
  }

  @Override
  public String toString() {
    return "Project " + myName;
  }
}
