// Stand-in for the IDE platform API: creates run configurations of one type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

/** Creates the template configuration of a type (not kept); the host runs and edits that configuration. */
public abstract class ConfigurationFactory {
  protected ConfigurationFactory(ConfigurationType type) {
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);

  public boolean isConfigurationSingletonByDefault() {
    return false;
  }

  public boolean canConfigurationBeSingleton() {
    return true;
  }
}
