/*
 * Tracks which event filter is active for one trace console. Only the active filter's name lives
 * in TraceConsoleProperties; the filters themselves are looked up by that name in the project-wide
 * TraceProjectSettings state. Each registered consumer receives the resolved filter whenever
 * applyActiveFilter runs, which happens directly, after the name changes, or after a condition
 * joins an existing active filter.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.execution.TraceConsoleProperties;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.TraceSettingsState;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EventFilterManager {
  private Project myProject;
  private TraceConsoleProperties myProperties;
  /**
   * Consumers are only ever added, never removed, and are notified in registration order.
   */
  private List<Consumer<EventFilterState>> myActiveFilterConsumers = new ArrayList<Consumer<EventFilterState>>();

  public EventFilterManager(@NotNull final Project project, @NotNull final TraceConsoleProperties properties) {
    myProject = project;
    myProperties = properties;
  }

  /**
   * The filter is resolved once and the same object goes to every consumer.
   */
  public void applyActiveFilter() {
    final EventFilterState activeFilter = getActiveFilter();
    for (Consumer<EventFilterState> consumer : myActiveFilterConsumers) {
      consumer.consume(activeFilter);
    }
  }

  public EventFilterState getActiveFilter() {
    // A null or unmatched name falls back to the NULL_FILTER sentinel, so this never returns null.
    EventFilterState activeFilter = TraceProjectSettings.getInstance(myProject).getState().findEventFilter(myProperties.getEventFilterName());
    return activeFilter != null ? activeFilter : EventFilterState.NULL_FILTER;
  }

  public void addActiveFilterConsumer(Consumer<EventFilterState> consumer) {
    myActiveFilterConsumers.add(consumer);
  }

  public EventFilterState[] getFilters() {
    final TraceSettingsState state = TraceProjectSettings.getInstance(myProject).getState();
    final List<EventFilterState> filters = state.getEventFilters();
    // The result is a fresh array, so later changes to the settings list do not show up in it.
    return filters.toArray(new EventFilterState[filters.size()]);
  }

  public String getActiveFilterName() {
    return myProperties.getEventFilterName();
  }

  /**
   * The name is stored without checking that such a filter exists. An unknown name makes consumers
   * receive NULL_FILTER.
   */
  public void setAndApplyFilter(String filterName) {
    myProperties.setEventFilterName(filterName);
    applyActiveFilter();
  }

  public void addToActiveOrCreateNewFilterAndApply(@NotNull final EventFilterConditionState condition, @NotNull final String nameSuggestion) {
    final EventFilterState activeFilter = getActiveFilter();
    // This is an identity check against the sentinel that getActiveFilter returns on a failed
    // lookup.
    if (activeFilter != EventFilterState.NULL_FILTER) {
      // The stored filter is changed in place, so the project settings state holds the new
      // condition.
      activeFilter.addEventFilterCondition(condition);
      applyActiveFilter();
    }
    else {
      final ShowSettingsUtil util = ShowSettingsUtil.getInstance();
      final TraceConfigurable configurable = new TraceConfigurable(myProject, this);
      // With no real active filter there is nothing to extend, so the settings editor opens. The
      // condition and name suggestion are handed to the configurable from the runnable that
      // editConfigurable runs while opening. This path does not call applyActiveFilter itself.
      util.editConfigurable(myProject, configurable, new Runnable() {
        @Override
        public void run() {
          configurable.addActiveFilterWithCondition(condition, nameSuggestion);
        }
      });
    }
  }
}
