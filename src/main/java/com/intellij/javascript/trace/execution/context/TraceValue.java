/*
 * Renders one value from a captured org.json dump as a debugger node. JSON arrays and objects
 * expand into child TraceValue nodes, so nested data unfolds one level per expansion. A string is
 * matched first against exact codes and then by its leading character, which picks the icon and
 * presentation. Null and booleans show as keywords, and any other type shows as a number.
 */
package com.intellij.javascript.trace.execution.context;

import com.intellij.icons.AllIcons;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XKeywordValuePresentation;
import com.intellij.xdebugger.frame.presentation.XNumericValuePresentation;
import com.intellij.xdebugger.frame.presentation.XRegularValuePresentation;
import com.intellij.xdebugger.frame.presentation.XStringValuePresentation;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class TraceValue extends XNamedValue {

	/**
	 * True only for the placeholder from the protected constructor. That node leaves myValue null,
	 * so this flag must be tested before the null case.
	 */
	private final boolean myNoValueCaptured;
	private Object myValue;

	public TraceValue(@NotNull String name, Object value) {
		super(name);
		myValue = value;
		myNoValueCaptured = false;
	}

	protected TraceValue() {
		super("...");
		myNoValueCaptured = true;
	}

	@Override
	public void computePresentation(@NotNull XValueNode node,
			@NotNull XValuePlace place) {
		boolean isArray = myValue instanceof JSONArray;
		boolean isObject = myValue instanceof JSONObject;
		boolean isString = myValue instanceof String;
		boolean isBoolean = myValue instanceof Boolean;

		if (myNoValueCaptured) {
			node.setPresentation(AllIcons.Debugger.Value,
					new XRegularValuePresentation("", null, ""), false);
		} else if (myValue == null) {
			node.setPresentation(AllIcons.Debugger.Db_primitive, new XKeywordValuePresentation("null"), false);
		} else if (isArray) {
			JSONArray jsonArray = (JSONArray) myValue;
			int elementCount = jsonArray.length();
			// Only non-empty arrays are expandable, matching computeChildren. For example, 3
			// elements show '[...]' with template arguments (3, 's'), one element passes an empty
			// suffix, and an empty array shows '[ ]' with no comment.
			boolean anyElements = elementCount > 0;
			node.setPresentation(AllIcons.Debugger.Db_array, new CommentedValuePresentation(
					node,
					"[" + (anyElements ? "..." : " ") + "]",
					anyElements ? String
							.format(TraceBundle.message("console.trace.context.arrayCommentTemplate"),
									elementCount, elementCount == 1 ? "" : "s")
							: ""), anyElements);
		} else if (isObject) {
			JSONObject jsonObject = (JSONObject) myValue;
			int propCount = jsonObject.length();
			// Objects follow the same rule, using the suffix 'y' for one property and 'ies'
			// otherwise, and show '{...}' or '{ }'.
			boolean anyProperties = propCount > 0;
			node.setPresentation(AllIcons.Debugger.Value, new CommentedValuePresentation(
					node,
					"{" + (anyProperties ? "..." : " ") + "}",
					anyProperties ? String
							.format(TraceBundle.message("console.trace.context.objectCommentTemplate"),
									propCount, propCount == 1 ? "y" : "ies")
							: ""), anyProperties);
		} else if (isString) {
			final String dumpString = (String) myValue;

			// Tested before every other string case, so any string starting with 'F' shows as the
			// function keyword followed by the remaining text, if there is any.
			if (dumpString.indexOf("F") == 0) {
				node.setPresentation(AllIcons.Nodes.Function,
						new XValuePresentation() {
							@Override
							public void renderValue(
									@NotNull XValueTextRenderer renderer) {
								renderer.renderKeywordValue(TraceBundle
										.message("console.trace.context.function"));
								if (dumpString.length() > 1) {
									renderer.renderValue(" "
											+ dumpString.substring(1));
								}
							}
						}, false);
			} else if (dumpString.equals("LA")) {
				// Each exact code maps to a fixed text or keyword and is a leaf, since only JSON
				// arrays and objects get children.
				node.setPresentation(AllIcons.Debugger.Db_array, new XRegularValuePresentation("[...]", null), false);
			} else if (dumpString.equals("LO")) {
				node.setPresentation(AllIcons.Debugger.Value, new XRegularValuePresentation("{...}", null), false);
			} else if (dumpString.equals("A")) {
				node.setPresentation(AllIcons.Debugger.Value, new XRegularValuePresentation("...", null), false);
			} else if (dumpString.equals("EA")) {
				// Exact codes are compared before the 'E' and 'D' prefix checks below, so 'EA'
				// renders as an empty array, not as an error with text 'A'.
				node.setPresentation(AllIcons.Debugger.Db_array, new XRegularValuePresentation("[ ]", null), false);
			} else if (dumpString.equals("U")) {
				node.setPresentation(AllIcons.Debugger.Db_primitive, new XKeywordValuePresentation("undefined"), false);
			} else if (dumpString.equals("NN")) {
				node.setPresentation(AllIcons.Debugger.Db_primitive, new XKeywordValuePresentation("Number.NaN"), false);
			} else if (dumpString.equals("IP")) {
				node.setPresentation(AllIcons.Debugger.Db_primitive, new XKeywordValuePresentation("Number.POSITIVE_INFINITY"), false);
			} else if (dumpString.equals("IN")) {
				node.setPresentation(AllIcons.Debugger.Db_primitive, new XKeywordValuePresentation("Number.NEGATIVE_INFINITY"), false);
			} else if (dumpString.equals("KW")) {
				node.setPresentation(AllIcons.Debugger.Value, new XKeywordValuePresentation("window"), false);
			} else if (dumpString.equals("KD")) {
				node.setPresentation(AllIcons.Debugger.Value, new XKeywordValuePresentation("window.document"), false);
			} else if (dumpString.equals("KB")) {
				node.setPresentation(AllIcons.Debugger.Value, new XKeywordValuePresentation("window.document.body"), false);
			} else if (dumpString.equals("K$")) {
				node.setPresentation(AllIcons.Debugger.Value, new XKeywordValuePresentation("$"), false);
			} else if (dumpString.equals("K_")) {
				node.setPresentation(AllIcons.Debugger.Value, new XKeywordValuePresentation("_"), false);
			} else {
				// Remaining strings are split into a leading tag character and the text after it:
				// 'E' gives an error line, 'D' a numeric text, and any other tag a plain string.
				if (dumpString.indexOf("E") == 0) {
					node.setPresentation(
							AllIcons.General.BalloonError,
							new XRegularValuePresentation("error getting value: "
									+ dumpString.substring(1), null), false);
				} else if (dumpString.indexOf("D") == 0) {
					node.setPresentation(
							AllIcons.Debugger.Value,
							new XNumericValuePresentation(dumpString
									.substring(1)), false);
				} else {
					String value = dumpString.substring(1);

					// For example, 'Xabc$$' shows as the string 'abc...', while 'Xabc' shows
					// 'abc'.
					if (value.endsWith("$$")) {
						value = value.substring(0, value.length() - 2) + "...";
					}

					node.setPresentation(AllIcons.Debugger.Value,
							new XStringValuePresentation(value), false);
				}
			}
		} else if (isBoolean) {
			node.setPresentation(AllIcons.Debugger.Db_primitive, new XKeywordValuePresentation(String.valueOf(myValue)), false);
		} else {
			// Number
			node.setPresentation(
					AllIcons.Debugger.Db_primitive,
					new XNumericValuePresentation(String.valueOf(myValue)), false);
		}
	}

	@Override
	public void computeChildren(@NotNull XCompositeNode node) {
		XValueChildrenList childrenList = new XValueChildrenList();

		if (myValue instanceof JSONArray) {
			JSONArray dumpArray = (JSONArray) myValue;

			// Children are named by index, so a two-element array yields children '0' and '1',
			// each wrapping the element returned by opt.
			for (int i = 0; i < dumpArray.length(); i++) {
				childrenList.add(new TraceValue(String
						.valueOf(i), dumpArray.opt(i)));
			}
		} else if (myValue instanceof JSONObject) {
			final JSONObject dumpObject = (JSONObject) myValue;

			// The anonymous Iterable only adapts the keys iterator for the for-each loop, so
			// children follow that iterator's order.
			for (Object key : new Iterable() {
				@Override
				public Iterator iterator() {
					return dumpObject.keys();
				}
			}) {
				String propName = key.toString();

				// A 'P' key adds the '...' placeholder node instead of a child built from its
				// stored value.
				if (propName.equals("P")) {
					childrenList.add(new TraceValue());
					continue;
				}

				Object element = dumpObject.opt(propName);
				childrenList.add(new TraceValue(propName,
						element));
			}
		}

		// Any other value type reaches here with an empty list, which still marks the child list
		// as complete.
		node.addChildren(childrenList, true);
	}

}
