/*
 * Presents the event behind a stack frame context as a named node with the context's event icon
 * and name. When the context has no frame or a non-program frame, it expands into one
 * SourceFileValue per event file; for a program frame it is a leaf.
 */
package com.intellij.javascript.trace.execution.context;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XRegularValuePresentation;

import org.jetbrains.annotations.NotNull;

public class EventValue extends XNamedValue {

	private StackFrameContext myContext;

	public EventValue(StackFrameContext context) {
		super(TraceBundle.message("console.trace.context.event"));
		myContext = context;
	}

	@Override
	public void computePresentation(@NotNull XValueNode node,
			@NotNull XValuePlace place) {
		// The expand flag is false for a program frame, matching computeChildren, which adds
		// nothing in that case. A context with no frame counts as not a program.
		node.setPresentation(myContext.getEventIcon(), new XRegularValuePresentation(
				myContext.getEventName(), null), myContext.getStackFrame() == null || !myContext
				.getStackFrame().isProgram());
	}

	@Override
	public void computeChildren(@NotNull XCompositeNode node) {
		// Same condition as the expand flag in computePresentation, so a node shows an expander
		// exactly when children will be added. Files keep the order in which getEventFiles returns
		// them.
		if (myContext.getStackFrame() == null || !myContext.getStackFrame().isProgram()) {
			XValueChildrenList children = new XValueChildrenList();
			
			for (String file : myContext.getEventFiles()) {
				children.add(new SourceFileValue(file));
			}
			
			node.addChildren(children, true);
		}
	}

}
