package com.intellij.javascript.trace.execution.context;

/**
 * Marks a value whose node the context tree expands as soon as it is shown.
 */
public interface AutoExpandableValue {
}
