// Stand-in for the IDE platform API: supplies value hints for the editor under the mouse.
package com.intellij.xdebugger.impl.evaluate.quick.common;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.awt.Point;

/**
 * Registered in plugin.xml as quickEvaluateHandler. When the mouse rests on an editor for
 * getValueLookupDelay ms and the handler is enabled and can show a hint, the editor asks it for a
 * hint at the point (content component coordinates) and invokes it.
 */
public abstract class QuickEvaluateHandler {

  public abstract boolean isEnabled(Project project);

  public abstract AbstractValueHint createValueHint(Project project, Editor editor, Point point, ValueHintType type);

  public abstract boolean canShowHint(Project project);

  public abstract int getValueLookupDelay(Project project);
}
