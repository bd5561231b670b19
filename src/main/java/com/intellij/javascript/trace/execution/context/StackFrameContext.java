package com.intellij.javascript.trace.execution.context;

import com.intellij.javascript.trace.execution.common.FileColor;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.stack.StackNode;

import javax.swing.Icon;

/**
 * What the context tree and the trace editor show for one call: the event it ran in and its
 * stack frame.
 */
public class StackFrameContext {
  private final EventNode myEventNode;
  private final StackNode myStackNode;

  private StackFrameContext(EventNode eventNode, StackNode stackNode) {
    myEventNode = eventNode;
    myStackNode = stackNode;
  }

  public static StackFrameContext create(EventNode eventNode, StackNode stackNode) {
    return new StackFrameContext(eventNode, stackNode);
  }

  /**
   * Keeps the event of the given context (none if it is null) and takes the frame of stackNode.
   */
  public static StackFrameContext create(StackFrameContext context, StackNode stackNode) {
    return new StackFrameContext(context != null ? context.myEventNode : null, stackNode);
  }

  public RuntimeFunctionScope getStackFrame() {
    return myStackNode.getScope();
  }

  public Icon getEventIcon() {
    return myEventNode != null ? myEventNode.getEventIcon() : null;
  }

  public String getEventName() {
    return myEventNode != null ? myEventNode.getName() : "";
  }

  public String[] getEventFiles() {
    return myEventNode != null ? myEventNode.getSortedFiles() : new String[0];
  }

  public Icon getStackFrameIcon() {
    return FileColor.getIcon(myStackNode.getFile());
  }

  public String getStackFrameName() {
    return myStackNode.getName();
  }
}
