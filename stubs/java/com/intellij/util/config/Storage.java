// Stand-in for the IDE platform API: a named-value store for settings.
package com.intellij.util.config;

import com.intellij.ide.util.PropertiesComponent;

/** Keeps string values by name. */
public interface Storage {
  void put(String name, String value);

  /** Returns null when nothing is stored under the name. */
  String get(String name);

  /** Keeps the values in a PropertiesComponent, each name prefixed. */
  class PropertiesComponentStorage implements Storage {
    private final String myPrefix;
    private final PropertiesComponent myProperties;

    public PropertiesComponentStorage(String prefix, PropertiesComponent properties) {
      myPrefix = prefix;
      myProperties = properties;
    }

    @Override
    public void put(String name, String value) {
      myProperties.setValue(myPrefix + name, value);
    }

    @Override
    public String get(String name) {
      return myProperties.getValue(myPrefix + name);
    }
  }
}
