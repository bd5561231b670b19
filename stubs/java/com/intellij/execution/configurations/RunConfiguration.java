// Stand-in for the IDE platform API: a run configuration.
package com.intellij.execution.configurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import org.jdom.Element;

/** A named, editable and storable run profile of a project. */
public interface RunConfiguration extends RunProfile {
  Project getProject();

  void setName(String name);

  SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

  void readExternal(Element element);

  void writeExternal(Element element);
}
