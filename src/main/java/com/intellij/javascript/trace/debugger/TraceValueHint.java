/*
 * Shows a traced value that is already recorded as an editor tooltip. evaluateAndShowHint asks the
 * stored XNamedValue to present itself into a throwaway node for the tooltip place. When the
 * presentation arrives, the hint joins the value's name with its rendered text. A value without
 * children shows as a plain label; a value with children shows as an expandable component that
 * opens a tree popup built by TraceValueTreeCreator.
 */
package com.intellij.javascript.trace.debugger;

import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.javascript.trace.execution.context.TraceValueTreeCreator;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.ui.SimpleColoredText;
import com.intellij.xdebugger.frame.XFullValueEvaluator;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import com.intellij.xdebugger.impl.evaluate.quick.common.AbstractValueHint;
import com.intellij.xdebugger.impl.evaluate.quick.common.ValueHintType;
import com.intellij.xdebugger.impl.ui.XDebuggerUIConstants;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodePresentationConfigurator;

import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceValueHint extends AbstractValueHint {

  /**
   * Fixed at construction; the hint only renders this value and never re-evaluates it.
   */
  private XNamedValue myValue;

  public TraceValueHint(Project project, Editor editor, Point point, ValueHintType type, TextRange textRange, XNamedValue value) {
    super(project, editor, point, type, textRange);
    myValue = value;
  }

  @Override
  protected boolean canShowHint() {
    // Nothing needs checking because the value is already known when the hint is created.
    return true;
  }

  @Override
  protected void evaluateAndShowHint() {
    final XValueNodePresentationConfigurator.ConfigurableXValueNodeImpl valueNode = new XValueNodePresentationConfigurator.ConfigurableXValueNodeImpl() {
      @Override
      public void applyPresentation(@Nullable Icon icon, @NotNull XValuePresentation valuePresenter, boolean hasChildren) {
        // The presentation can arrive after the hint has been hidden; showing it then would pop up
        // a stale tooltip.
        if (isHintHidden()) return;
        SimpleColoredText text = new SimpleColoredText();
        // The name comes first in variable-name style; buildText then appends the presenter's
        // rendering of the value after it.
        text.append(myValue.getName(), XDebuggerUIConstants.VALUE_NAME_ATTRIBUTES);
        XValueNodeImpl.buildText(valuePresenter, text);
        JComponent hintComponent;
        if (!hasChildren) {
          hintComponent = HintUtil.createInformationLabel(text);
        }
        else {
          // The expand action opens the same value as a tree, so its children are only computed
          // when the user asks.
          hintComponent = createExpandableHintComponent(text, new Runnable() {
            @Override
            public void run() {
              showTree(myValue);
            }
          });
        }

        showHint(hintComponent);
      }

      @Override
      public void setFullValueEvaluator(@NotNull XFullValueEvaluator fullValueEvaluator) {

      }

      @Override
      public boolean isObsolete() {
        // The node never reports itself obsolete, so a presentation is applied unless the hint is
        // already hidden.
        return false;
      }
    };
    // The TOOLTIP place lets the value pick its tooltip rendering; applyPresentation above is the
    // callback it reports to.
    myValue.computePresentation(valueNode, XValuePlace.TOOLTIP);
  }

  private void showTree(XNamedValue value) {
    showTreePopup(new TraceValueTreeCreator(getProject()), value);
  }


}
