/*
 * Holds the settings of one trace run configuration and connects them to the platform. Each call
 * to getConfigurationEditor makes a new TraceRunConfigurationEditor, and getState makes a new
 * TraceProfileState for each run. readExternal and writeExternal move the settings to and from the
 * configuration's XML element after the base class has handled its own part.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Trace run configuration: holds the settings, edits them with TraceRunConfigurationEditor, runs
 * them with TraceProfileState and stores them through TraceSettingsSerializationUtil.
 */
public class TraceConfiguration extends RunConfigurationBase {
  /**
   * Port 3546 matches the editor's PortField and the fallback of readFromXml.
   */
  private TraceRunConfigurationSettings mySettings = new TraceRunConfigurationSettings(3546, false, false, "", "");

  public TraceConfiguration(Project project, ConfigurationFactory factory, String name) {
    super(project, factory, name);
  }

  @NotNull
  public TraceRunConfigurationSettings getTraceSettings() {
    return mySettings;
  }

  public void setTraceSettings(@NotNull TraceRunConfigurationSettings settings) {
    // The object is stored as given, not copied, and replaces every setting at once.
    mySettings = settings;
  }

  @NotNull
  @Override
  public SettingsEditor<TraceConfiguration> getConfigurationEditor() {
    return new TraceRunConfigurationEditor(getProject());
  }

  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) {
    return new TraceProfileState(getProject(), environment);
  }

  @Override
  public void readExternal(Element element) {
    super.readExternal(element);
    // Calling super first reads the base attributes; the parsed settings then replace the defaults
    // or the previous settings entirely.
    setTraceSettings(TraceSettingsSerializationUtil.readFromXml(element));
  }

  @Override
  public void writeExternal(Element element) {
    super.writeExternal(element);
    // Writes in the same order readExternal reads, base attributes first and the trace settings
    // after them.
    TraceSettingsSerializationUtil.writeToXml(element, getTraceSettings());
  }
}
