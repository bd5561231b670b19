// Stand-in for the IDE platform API: computes the full text of a long value on request.
package com.intellij.xdebugger.frame;

/** Nothing here asks for full values, so it has no members. */
public abstract class XFullValueEvaluator {
}
