package com.intellij.javascript.trace.execution.events;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleTextAttributes;

/**
 * A leaf that shows a message instead of events, such as the text of an empty tree.
 */
public class EventMessageNode extends EventTreeNode {
  static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, JBColor.GRAY);
  private final String myText;

  public EventMessageNode(EventTreeNode parent, String text) {
    super(parent);
    myText = text;
  }

  @Override
  public boolean isAlwaysLeaf() {
    return true;
  }

  @Override
  protected void setText(PresentationData presentation) {
    presentation.addText(myText, GRAYED_ATTRIBUTES);
  }
}
