/*
 * Summarises one stack frame as a node labelled program or function, with the frame's icon and
 * name and a comment built from the argument count, a missing-return note and an unhandled-error
 * note. Its children are, in order: the arguments (non-program frames only) and the return value,
 * both only when a dump was captured, then the exception.
 */
package com.intellij.javascript.trace.execution.context;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionArgument;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;

import org.jetbrains.annotations.NotNull;

public class FunctionSummaryValue extends XNamedValue implements AutoExpandableValue {

	/**
	 * Must be non-null, because the constructor calls isProgram and getArguments on it at once.
	 */
	private final RuntimeFunctionScope myStackFrame;
	/**
	 * The count and the two flags are read once for the comment text. The expand flag and
	 * computeChildren query the frame again.
	 */
	private final int myArgumentsCount;
	private final boolean myNoReturn;
	private final boolean myUnhandledException;
	private StackFrameContext myContext;

	public FunctionSummaryValue(StackFrameContext context) {
		super(context.getStackFrame().isProgram() ? TraceBundle.message("console.trace.context.program") : TraceBundle.message("console.trace.context.function"));
		myStackFrame = context.getStackFrame();
		myContext = context;
		myArgumentsCount = myStackFrame.getArguments().length;
		myNoReturn = !myStackFrame.hasReturnValue();
		myUnhandledException = myStackFrame.hasException();
	}

	@Override
	public void computePresentation(@NotNull XValueNode node,
			@NotNull XValuePlace place) {
		// Template arguments are the count, or 'no' when it is zero; an empty suffix for exactly
		// one argument and 's' otherwise; then each note or an empty string. For example, 1
		// argument with no return value passes (1, '', no-return text, ''). The argument count
		// includes program frames even though no arguments child is added for them.
		node.setPresentation(myContext.getStackFrameIcon(), new CommentedValuePresentation(node, myContext.getStackFrameName(), String.format(TraceBundle.message("console.trace.context.functionCommentTemplate"),
				myArgumentsCount > 0 ? myArgumentsCount : "no",
				myArgumentsCount == 1 ? "" : "s",
				myNoReturn ? TraceBundle.message("console.trace.context.functionCommentNoReturn") : "",
				myUnhandledException ? TraceBundle.message("console.trace.context.functionCommentUnhandledError") : ""
				)),
				(myStackFrame.isDumpCaptured() && (myStackFrame.hasReturnValue() || !myStackFrame.isProgram() && myStackFrame.getArguments().length > 0)) ||
				myStackFrame.hasException()
				);
	}

	@Override
	public void computeChildren(@NotNull XCompositeNode node) {
		XValueChildrenList children = new XValueChildrenList();

		// These conditions match the expand flag in computePresentation, which is true only if at
		// least one child will be added below.
		if (myStackFrame.isDumpCaptured()) {
			RuntimeFunctionArgument[] arguments = myStackFrame.getArguments();
			
			if (!myStackFrame.isProgram() && arguments.length > 0) {
				children.add(new ArgumentsValue(arguments));
			}
			
			if (myStackFrame.hasReturnValue()) {
				children.add(new ReturnValue(myStackFrame.getReturnValue()));
			}
		}

		if (myStackFrame.hasException()) {
			children.add(new ExceptionValue(myStackFrame.getExceptionValue()));
		}

		node.addChildren(children, true);
	}

}
