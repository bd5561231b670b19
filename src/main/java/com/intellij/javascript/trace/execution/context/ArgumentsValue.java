/*
 * Shows a captured function's argument list as one expandable debugger node. Its value is the
 * argument count, and its children are one ParameterValue per argument, in array order.
 */
package com.intellij.javascript.trace.execution.context;

import com.intellij.icons.AllIcons;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionArgument;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XRegularValuePresentation;

import org.jetbrains.annotations.NotNull;

public class ArgumentsValue extends XNamedValue implements AutoExpandableValue {

	/**
	 * Held as given; the shown count and the children both come from this same array.
	 */
	private RuntimeFunctionArgument[] myArguments;

	protected ArgumentsValue(RuntimeFunctionArgument[] arguments) {
		super(TraceBundle.message("console.trace.context.arguments"));
		myArguments = arguments;
	}

	@Override
	public void computePresentation(@NotNull XValueNode node,
			@NotNull XValuePlace place) {
		// Always marked expandable, even with zero arguments, but FunctionSummaryValue only builds
		// this node when the array is non-empty; three arguments display as '3'.
		node.setPresentation(AllIcons.Debugger.Db_array, new XRegularValuePresentation(String.valueOf(myArguments.length), null), true);
	}
	
	@Override
	public void computeChildren(@NotNull XCompositeNode node) {
		XValueChildrenList children = new XValueChildrenList();

		for (RuntimeFunctionArgument arg : myArguments) {
			children.add(new ParameterValue(arg));
		}

		node.addChildren(children, true);
	}

}
