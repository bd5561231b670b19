/*
 * Builds a file condition from the selected node's file and hands it to the filter manager. The
 * manager adds it to the active filter, or creates and applies a new one named from a mute
 * template formatted with the short file name.
 */
package com.intellij.javascript.trace.execution.stack.actions;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.javascript.trace.settings.EventFilterManager;
import com.intellij.javascript.trace.settings.TraceProjectSettings;

import org.jetbrains.annotations.NotNull;

public class AddFileToFilterAction extends StackTreeAction {

  protected void doPerform(@NotNull StackTree tree, @NotNull StackNode selectedNode) {
    EventFilterManager eventFilterManager = tree.getEventFilterManager();
    String file = selectedNode.getFile();

    final TraceProjectSettings.EventFilterConditionState condition = new TraceProjectSettings.EventFilterConditionState();
    condition.setType(TraceProjectSettings.EventFilterConditionState.FILE_TYPE);
    condition.setValue(file);
    eventFilterManager.addToActiveOrCreateNewFilterAndApply(condition, String.format(TraceBundle.message("console.trace.toolbar.filterEvents.muteNameSuggestionTemplate"), Utils.getShortFileName(file)));
  }

}
