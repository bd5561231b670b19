/*
 * Builds the unnamed, auto-expanded root of the context tree. computeChildren adds an event node
 * first and then a function summary node, the second only when the context has a stack frame.
 */
package com.intellij.javascript.trace.execution.context;

import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueGroup;

import org.jetbrains.annotations.NotNull;

public class ContextTreeRoot extends XValueGroup {

	/**
	 * Read once from the context in the constructor and used only to decide whether the summary
	 * node appears.
	 */
	private RuntimeFunctionScope myStackFrame;
	private StackFrameContext myContext;

	protected ContextTreeRoot(@NotNull StackFrameContext context) {
		super("");
		myContext = context;
		myStackFrame = context.getStackFrame();
	}

	@Override
	public boolean isAutoExpand() {
		return true;
	}

	@Override
	public void computeChildren(@NotNull XCompositeNode node) {
		XValueChildrenList children = new XValueChildrenList();
		computeEventContext(children);
		computeStackFrameContext(children);
		node.addChildren(children, true);
	}

	private void computeEventContext(XValueChildrenList children) {
		children.add(new EventValue(myContext));
	}

	private void computeStackFrameContext(XValueChildrenList children) {
		// FunctionSummaryValue calls methods on the frame in its constructor, so this check keeps
		// a frameless context from reaching it.
		if (myStackFrame != null) {
			children.add(new FunctionSummaryValue(myContext));
		}
	}

}
