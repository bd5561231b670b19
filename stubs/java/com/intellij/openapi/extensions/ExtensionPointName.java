// Stand-in for the IDE platform API: the name of an extension point.
package com.intellij.openapi.extensions;

import java.util.Arrays;
import java.util.List;

/**
 * An extension point whose extensions are the plugin.xml extensions with the tag of its short name (the part
 * after the last dot), made with their no-argument constructors. With none registered there are none.
 */
public class ExtensionPointName<T> {
  private final String myName;

  private ExtensionPointName(String name) {
    myName = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<T>(name);
  }

  /**
   * Call it with no arguments: the compiler then passes an empty array of the caller's extension type, which
   * gives the result its runtime type.
   */
  @SafeVarargs
  @SuppressWarnings("unchecked")
  public final T[] getExtensions(T... empty) {
    List<String> implementations = PluginXml.implementations(myName.substring(myName.lastIndexOf('.') + 1));
    T[] result = Arrays.copyOf(empty, implementations.size());
    for (int i = 0; i < result.length; i++) {
      try {
        result[i] = (T)Class.forName(implementations.get(i)).getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create extension " + implementations.get(i), e);
      }
    }
    return result;
  }

  @Override
  public String toString() {
    return myName;
  }
}
