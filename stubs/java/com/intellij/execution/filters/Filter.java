// Stand-in for the IDE platform API: a console output filter.
package com.intellij.execution.filters;

/** Marks a filter that a console keeps; none is applied to the text here. */
public interface Filter {
}
