/*
 * Offers, only while no event filter is active, a negated file condition for the selected node's
 * file. A filter whose file match mutes levels then mutes every file except this one. The
 * condition is added through the filter manager with a capture-only name suggestion.
 */
package com.intellij.javascript.trace.execution.stack.actions;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.javascript.trace.settings.EventFilterManager;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class AddNegatedFileToFilterAction extends StackTreeAction {

  /**
   * Hides the action whenever a filter other than NULL_FILTER is active; otherwise the
   * presentation is left unchanged.
   */
  protected void doUpdate(AnActionEvent e, @NotNull StackTree tree, @NotNull StackNode selectedNode) {
    if (tree.getEventFilterManager().getActiveFilter() != TraceProjectSettings.EventFilterState.NULL_FILTER) {
      e.getPresentation().setVisible(false);
    }
  }

  protected void doPerform(@NotNull StackTree tree, @NotNull StackNode selectedNode) {
    EventFilterManager eventFilterManager = tree.getEventFilterManager();
    TraceProjectSettings.EventFilterState activeFilter = eventFilterManager.getActiveFilter();
    if (activeFilter != TraceProjectSettings.EventFilterState.NULL_FILTER) return; // sanity check
    String file = selectedNode.getFile();

    final TraceProjectSettings.EventFilterConditionState condition = new TraceProjectSettings.EventFilterConditionState();
    condition.setType(TraceProjectSettings.EventFilterConditionState.FILE_TYPE);
    // '!' prefix negates the file condition
    condition.setValue("!" + file);
    // The suggested name is the capture-only template formatted with the short file name, not the
    // full path.
    eventFilterManager.addToActiveOrCreateNewFilterAndApply(condition, String.format(TraceBundle.message("console.trace.toolbar.filterEvents.captureOnlyNameSuggestionTemplate"), Utils.getShortFileName(file)));
  }

}
