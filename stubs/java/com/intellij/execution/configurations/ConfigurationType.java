// Stand-in for the IDE platform API: a kind of run configuration.
package com.intellij.execution.configurations;

import javax.swing.Icon;

/** A run configuration type and the factories that create its configurations. */
public interface ConfigurationType {
  String getDisplayName();

  Icon getIcon();

  ConfigurationFactory[] getConfigurationFactories();
}
