/*
 * Supplies value hovers for trace files. Hovers are enabled only while the selected text editor
 * shows a TraceVirtualFile. A hint is built only when the hovered offset lies inside the file's
 * current context function scope and inside one of its active range values. The matching range's
 * text range and stored value go to TraceValueHint, which draws the tooltip, so no expression is
 * evaluated here. canShowHint reuses the same check as isEnabled.
 */
package com.intellij.javascript.trace.debugger;

import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.TraceRangeValue;
import com.intellij.javascript.trace.execution.common.TraceVirtualFile;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.impl.evaluate.quick.common.AbstractValueHint;
import com.intellij.xdebugger.impl.evaluate.quick.common.QuickEvaluateHandler;
import com.intellij.xdebugger.impl.evaluate.quick.common.ValueHintType;

import java.awt.Point;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceQuickEvaluateHandler extends QuickEvaluateHandler {

  @Override
  public boolean isEnabled(@NotNull Project project) {
    Editor activeEditor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    // Only an EditorEx exposes its backing file here; having no selected editor, or any other kind
    // of editor, disables hovers.
    if (activeEditor != null && activeEditor instanceof EditorEx) {
      VirtualFile file = ((EditorEx) activeEditor).getVirtualFile();
      return file instanceof TraceVirtualFile;
    }
    return false;
  }


  @Nullable
  @Override
  public AbstractValueHint createValueHint(@NotNull Project project, @NotNull Editor editor, @NotNull Point point, ValueHintType type) {
    VirtualFile file = ((EditorEx) editor).getVirtualFile();
    if (!(file instanceof TraceVirtualFile)) {
      return null;
    }

    final TraceVirtualFile traceVirtualFile = (TraceVirtualFile) file;
    RuntimeFunctionScope scope = traceVirtualFile.getContextScope();
    final int offset = AbstractValueHint.calculateOffset(editor, point);

    // The scope's code range is converted against this editor's document so it can be compared
    // with the offset derived from the mouse point; hovering outside the current function yields
    // no hint.
    TextRange funcScopeRange = scope.getCodeRange().convertToTextRange(editor.getDocument());
    if (!funcScopeRange.contains(offset)) {
      return null;
    }

    // ContainerUtil.find returns the first range value, in array order, whose range contains the
    // offset, so with overlapping ranges the earlier one wins; null means no traced value under
    // the cursor.
    TraceRangeValue rangeValue = ContainerUtil.find(traceVirtualFile.getActiveRangeValues(),
      new Condition<TraceRangeValue>() {
        @Override
        public boolean value(TraceRangeValue traceRangeValue) {
          return traceRangeValue.getTextRange().contains(offset);
        }
      });
    if (rangeValue == null) {
      return null;
    }


    // The hint highlights the range value's own text range, not just the hovered word.
    return new TraceValueHint(project, editor, point, type, rangeValue.getTextRange(), rangeValue.getValue());
  }

  @Override
  public int getValueLookupDelay(Project project) {
    // A very short lookup delay, since the value is already recorded and needs no evaluation.
    return 30;
  }

  @Override
  public boolean canShowHint(@NotNull Project project) {
    return isEnabled(project);
  }

}
