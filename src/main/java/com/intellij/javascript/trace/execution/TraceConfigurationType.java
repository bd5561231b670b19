/*
 * Registers a run-configuration type whose id, name, description and icon come from the trace
 * bundle, with one factory whose template is a TraceConfiguration named after the type.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.openapi.project.Project;

import icons.SpyJSIcons;

public class TraceConfigurationType extends ConfigurationTypeBase {
  public TraceConfigurationType() {
    super(TraceBundle.message("configuration.id"),
          TraceBundle.message("configuration.name"),
          TraceBundle.message("configuration.description"), SpyJSIcons.Spy_js);
    ConfigurationFactory factory = new ConfigurationFactory(this) {
      @Override
      public RunConfiguration createTemplateConfiguration(Project project) {
        return new TraceConfiguration(project, this, TraceBundle.message("configuration.name"));
      }

      @Override
      public boolean isConfigurationSingletonByDefault() {
        // New runs of this type are single-instance by default, yet the next method reports that
        // the singleton setting cannot be applied to its configurations.
        return true;
      }

      @Override
      public boolean canConfigurationBeSingleton() {
        return false;
      }
    };
    addFactory(factory);
  }
}
