package com.intellij.javascript.trace.execution.context;

import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import org.jetbrains.annotations.NotNull;

/**
 * A value followed by a greyed comment, such as "[...] 3 elements". An empty comment is left out.
 */
public class CommentedValuePresentation extends XValuePresentation {
  private final String myValue;
  private final String myComment;

  public CommentedValuePresentation(XValueNode node, String value, String comment) {
    myValue = value;
    myComment = comment;
  }

  @Override
  public void renderValue(@NotNull XValueTextRenderer renderer) {
    renderer.renderValue(myValue);
    if (!myComment.isEmpty()) {
      renderer.renderComment(" " + myComment);
    }
  }
}
