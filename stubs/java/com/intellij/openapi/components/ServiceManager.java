// Stand-in for the IDE platform API: access to project services.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;

import java.lang.reflect.Constructor;

/**
 * Project services: one instance per project of the asked class, made with its (Project) or no-argument
 * constructor. A PersistentStateComponent gets its stored state loaded when it is made.
 */
public class ServiceManager {
  private ServiceManager() {
  }

  public static <T> T getService(Project project, Class<T> serviceClass) {
    return project.getService(serviceClass);
  }

  /** Makes a new instance of the service; the project keeps it. */
  public static Object createService(Project project, Class<?> serviceClass) {
    Object instance;
    try {
      Constructor<?> constructor;
      try {
        constructor = serviceClass.getDeclaredConstructor(Project.class);
        constructor.setAccessible(true);
        instance = constructor.newInstance(project);
      }
      catch (NoSuchMethodException e) {
        constructor = serviceClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        instance = constructor.newInstance();
      }
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e);
    }
    if (instance instanceof PersistentStateComponent) {
      StateStore.load(project, (PersistentStateComponent<?>)instance);
    }
    return instance;
  }
}
