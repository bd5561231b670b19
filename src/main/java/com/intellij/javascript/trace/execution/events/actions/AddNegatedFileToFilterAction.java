/*
 * Offers, from an event node's context menu, a filter built from the event's first file, but only
 * while no event filter is active. doUpdate decides whether the menu entry is visible and sets its
 * label. doPerform checks the same condition again before it builds and applies the filter. The
 * shown code does not keep those two checks in step, so they must be edited together.
 */
package com.intellij.javascript.trace.execution.events.actions;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.javascript.trace.settings.EventFilterManager;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class AddNegatedFileToFilterAction extends EventNodeAction {

  @Override
  protected void doUpdate(@NotNull AnActionEvent e, @NotNull EventNode context, @NotNull final EventTree tree) {
    TraceProjectSettings.EventFilterState activeFilter = tree.getEventFilterManager().getActiveFilter();
    String[] files = context.getEvent().getFiles();
    // The entry is shown only when the event reports at least one file and the active filter is
    // NULL_FILTER. In every other case it is hidden, including when some filter is already active.
    if (files.length != 0 && activeFilter == TraceProjectSettings.EventFilterState.NULL_FILTER) {
      String file = files[0];
      // Passes false as the second argument so the formatted file name is used as the label text
      // as it stands.
      e.getPresentation().setText(String.format(TraceBundle.message("console.trace.toolbar.filterEvents.captureOnlyFileTemplate"), Utils.getShortFileName(file)), false);
    }
    else {
      e.getPresentation().setVisible(false);
    }
  }

  @Override
  protected void doPerform(@NotNull AnActionEvent e, @NotNull EventNode context, @NotNull final EventTree tree) {
    final EventFilterManager eventFilterManager = tree.getEventFilterManager();
    TraceProjectSettings.EventFilterState activeFilter = eventFilterManager.getActiveFilter();
    String[] files = context.getEvent().getFiles();
    // Repeats the visibility check, so this action does nothing if the filter state changed after
    // the menu was shown.
    if (files.length != 0 && activeFilter == TraceProjectSettings.EventFilterState.NULL_FILTER) {
      String file = files[0];
      TraceProjectSettings.EventFilterConditionState condition = new TraceProjectSettings.EventFilterConditionState();
      condition.setType(TraceProjectSettings.EventFilterConditionState.FILE_TYPE);
      // The condition value is the full file path with a leading "!". Only the label and the
      // filter name use the shortened name.
      condition.setValue("!" + file);
      // The manager either adds the condition to the active filter or creates a new filter named
      // from the short file name, and then applies it.
      eventFilterManager.addToActiveOrCreateNewFilterAndApply(condition, String.format(TraceBundle.message("console.trace.toolbar.filterEvents.captureOnlyNameSuggestionTemplate"), Utils.getShortFileName(file)));
    }
  }
}
