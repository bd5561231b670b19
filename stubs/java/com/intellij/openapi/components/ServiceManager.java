// Stand-in for the IDE platform API: access to project services.
package com.intellij.openapi.components;

import com.intellij.openapi.extensions.PluginXml;
import com.intellij.openapi.project.Project;

import java.lang.reflect.Constructor;

import org.jdom.Element;

/**
 * Project services: one instance per project of the class that plugin.xml registers as projectService for the
 * asked class (or of the asked class itself), made with its (Project) or no-argument constructor. A
 * PersistentStateComponent gets its stored state loaded when it is made.
 */
public class ServiceManager {
  private ServiceManager() {
  }

  public static <T> T getService(Project project, Class<T> serviceClass) {
    return project.getService(serviceClass);
  }

  /** Makes a new instance of the service; the project keeps it. */
  public static Object createService(Project project, Class<?> serviceClass) {
    String implementation = serviceClass.getName();
    for (Object extensions : PluginXml.root().getChildren("extensions")) {
      for (Object child : ((Element)extensions).getChildren("projectService")) {
        Element service = (Element)child;
        if (implementation.equals(service.getAttributeValue("serviceInterface"))) {
          implementation = service.getAttributeValue("serviceImplementation");
        }
      }
    }
    Object instance;
    try {
      Class<?> implementationClass = Class.forName(implementation, true, serviceClass.getClassLoader());
      Constructor<?> constructor;
      try {
        constructor = implementationClass.getDeclaredConstructor(Project.class);
        constructor.setAccessible(true);
        instance = constructor.newInstance(project);
      }
      catch (NoSuchMethodException e) {
        constructor = implementationClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        instance = constructor.newInstance();
      }
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create service " + implementation, e);
    }
    if (instance instanceof PersistentStateComponent) {
      StateStore.load(project, (PersistentStateComponent<?>)instance);
    }
    return instance;
  }
}
