// Stand-in for the IDE platform API: creates run configurations of one type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

/** Creates the template configuration of a type; the host runs and edits that configuration. */
public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);

  public ConfigurationType getType() {
    return myType;
  }

  public boolean isConfigurationSingletonByDefault() {
    return false;
  }

  public boolean canConfigurationBeSingleton() {
    return true;
  }
}
