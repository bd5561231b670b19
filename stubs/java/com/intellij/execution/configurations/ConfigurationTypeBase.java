// Stand-in for the IDE platform API: a configuration type with fixed name and icon.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/** Keeps the type's name and icon (id and description are not used) and the factories added by the subclass. */
public class ConfigurationTypeBase implements ConfigurationType {
  private final String myDisplayName;
  private final Icon myIcon;
  private final List<ConfigurationFactory> myFactories = new ArrayList<ConfigurationFactory>();

  public ConfigurationTypeBase(String id, String displayName, String description, Icon icon) {
    myDisplayName = displayName;
    myIcon = icon;
  }

  protected void addFactory(ConfigurationFactory factory) {
    myFactories.add(factory);
  }

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Override
  public Icon getIcon() {
    return myIcon;
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return myFactories.toArray(new ConfigurationFactory[0]);
  }
}
