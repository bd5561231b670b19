/*
 * Holds the project and run configuration that a trace console works with, and persists two
 * console preferences, the event filter name and the auto-scroll flag. It stores them as strings
 * in the application-level PropertiesComponent under a key prefix taken from the bundle.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.openapi.project.Project;
import com.intellij.util.config.Storage;

import org.jetbrains.annotations.NotNull;

public class TraceConsoleProperties {
  private final static String AUTO_SCROLL_TO_TRACE = "autoScrollToTrace";
  private final static String EVENT_FILTER = "eventFilterName";

  private final Storage.PropertiesComponentStorage myStorage;

  private Project myProject;
  private RunConfiguration myConfig;

  public TraceConsoleProperties(@NotNull Project project, @NotNull RunConfiguration config) {
    // Keys carry only the bundle prefix and not the project or configuration, so every trace
    // console shares these two values.
    myStorage = new Storage.PropertiesComponentStorage(TraceBundle.message("console.trace.propertiesStoragePrefix"), PropertiesComponent.getInstance());
    myProject = project;
    myConfig = config;
  }

  public RunConfiguration getConfiguration() {
    return myConfig;
  }

  public Project getProject() {
    return myProject;
  }

  public String getEventFilterName() {
    return myStorage.get(EVENT_FILTER);
  }

  public void setEventFilterName(String eventFilterName) {
    myStorage.put(EVENT_FILTER, eventFilterName);
  }

  public boolean getAutoScrollToTrace() {
    // A missing value or any text other than "true" (case ignored) parses to false, so auto-scroll
    // stays off until it is set.
    return Boolean.parseBoolean(myStorage.get(AUTO_SCROLL_TO_TRACE));
  }

  public void setAutoScrollToTrace(boolean autoScrollToTrace) {
    myStorage.put(AUTO_SCROLL_TO_TRACE, String.valueOf(autoScrollToTrace));
  }
}
