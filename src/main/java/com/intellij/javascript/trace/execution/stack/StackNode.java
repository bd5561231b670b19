/*
 * Tree node for one function call in a recorded call stack. A parameterless instance serves as the
 * root, and child nodes are created only through createChild from a RuntimeFunctionScope. Each
 * node renders a styled label of short file name, function name and, once finished, execution
 * time. It also keeps the same label as plain text in myText for StackTreeSearch. The label is
 * rebuilt whenever timing or the significant-time flag changes.
 */
package com.intellij.javascript.trace.execution.stack;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.common.FileColor;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.ui.treeStructure.SimpleTree;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StackNode extends SimpleNode {
  private RuntimeFunctionScope myScope;
  private String myFileShortName;
  private String myAnonymousId;
  private String myFunc;
  private String myFile;
  private boolean myIsRootNode;
  /**
   * Children in creation order, which is also the order getChildren returns them in.
   */
  private List<StackNode> myChildren = new ArrayList<StackNode>();
  private double myStartTime;
  private Double myExecutionTime;
  private String myDisplayName;
  /**
   * Position assigned from outside. StackTreeSearch reports it as the selection's index into
   * StackTreeStructure.getAllNodes.
   */
  private int myNodeIndex;
  private CodeRange myCodeRange;
  private StringBuilder myBuilder;
  /**
   * The plain concatenation of every fragment added to the presentation. It is empty until setText
   * has run.
   */
  private String myText = "";
  private boolean myTakesSignificantTimeToExecute;

  private static final String ANONYMOUS_FUNC_PREFIX = "[a]";

  /**
   * The root has no scope, file or function. getName returns null for it and getParentStackNode
   * returns null.
   */
  public StackNode() {
    myIsRootNode = true;
  }

  @SuppressWarnings({"ConstantConditions"})
  private StackNode(@NotNull RuntimeFunctionScope scope, @NotNull StackNode parent) {
    super(parent);
    myIsRootNode = false;
    myScope = scope;
    myCodeRange = myScope.getCodeRange();
    myFunc = myScope.getFunc();
    myFile = myScope.getFile();
    myFileShortName = Utils.getShortFileName(myFile, 15);
    // Splitting on ":" finds anonymous functions. For "[a]:7" the parts are "[a]" and "7", so
    // myAnonymousId becomes "7". A name without "[a]" as its first part, or with nothing after it,
    // leaves the id null.
    String[] nameParts = myFunc.split(":");
    if (nameParts.length > 0) {
      String prefix = nameParts[0];
      if (prefix.equals(ANONYMOUS_FUNC_PREFIX) && nameParts.length > 1) {
        myAnonymousId = nameParts[1];
      }
    }
    setIcon(FileColor.getIcon(myFile));
    // At this point myExecutionTime is still null, so the first label has no time part.
    setText(getPresentation());
  }

  @SuppressWarnings({"ConstantConditions"})
  public StackNode createChild(RuntimeFunctionScope scope) {
    // The child is constructed with this node as its parent and appended to myChildren.
    StackNode child = new StackNode(scope, this);
    myChildren.add(child);
    return child;
  }

  public RuntimeFunctionScope getScope() {
    return myScope;
  }

  @NotNull
  @Override
  public SimpleNode[] getChildren() {
    return myChildren.toArray(new SimpleNode[myChildren.size()]);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public String getName() {
    // The display name is computed once and cached. Program scopes are the exception: they return
    // the bundle text on every call and never cache it.
    if (myDisplayName == null && !myIsRootNode) {
      if (myAnonymousId != null) {
        myDisplayName = String.format(TraceBundle.message("console.trace.stack.anonFuncNameTemplate"), myAnonymousId);
      }
      else if (myScope.isProgram()) {
        return TraceBundle.message("console.trace.stack.programScopeName");
      }
      else {
        myDisplayName = myFunc;
      }
    }
    return myDisplayName;
  }

  public void startedAt(double time) {
    myStartTime = time;
  }

  public void finishedAt(double time) {
    // The duration is measured from the value given to startedAt. If startedAt was never called,
    // that start value is 0.
    myExecutionTime = time - myStartTime;
    setText(getPresentation());
  }

  public StackNode getParentStackNode() {
    if (myIsRootNode) {
      return null;
    }
    // Non-root nodes are always created with a StackNode parent by createChild, which makes this
    // cast hold.
    return (StackNode)getParent();
  }

  protected void setText(PresentationData presentation) {
    // Each call clears the presentation and starts a new builder, so myText always matches the
    // label just built. The order of fragments is: file, two spaces, name (error style if the
    // scope has an exception), two spaces, then the time when known.
    presentation.clearText();
    myBuilder = new StringBuilder();
    presentation.addText(
      appendToText(myFileShortName),
      SimpleTextAttributes.REGULAR_ATTRIBUTES
    );
    presentation.addText(appendToText("  "), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
    presentation.addText(appendToText(getName()), myScope.hasException()
                                                  ? SimpleTextAttributes.ERROR_ATTRIBUTES
                                                  : SimpleTextAttributes.REGULAR_ATTRIBUTES);
    presentation.addText(appendToText("  "), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
    if (myExecutionTime != null) {
      presentation.addText(
        appendToText(Utils.formatExecutionTime(myExecutionTime) + TraceBundle.message("console.trace.timeSuffix")),
        myTakesSignificantTimeToExecute ?
        new SimpleTextAttributes(SimpleTextAttributes.STYLE_BOLD, SimpleTextAttributes.SYNTHETIC_ATTRIBUTES.getFgColor()) :
        SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES
      );
    }
    myText = myBuilder.toString();
  }

  private String appendToText(String str) {
    // Records the fragment in the plain-text copy and returns it unchanged, so it can wrap each
    // addText argument.
    myBuilder.append(str);
    return str;
  }

  @NotNull
  public String getFile() {
    return myFile;
  }

  @NotNull
  public CodeRange getCodeRange() {
    return myCodeRange;
  }

  @Override
  public void handleDoubleClickOrEnter(SimpleTree tree, InputEvent inputEvent) {
    ((StackTree)tree).stackNodeTraceRequested(this);
  }

  @Override
  public boolean isAlwaysLeaf() {
    // A node counts as a leaf only while it has no children. Adding a child later changes the
    // answer.
    return myChildren.size() == 0;
  }

  @Override
  public boolean expandOnDoubleClick() {
    return false;
  }

  public int getNodeIndex() {
    return myNodeIndex;
  }

  public void setNodeIndex(int nodeIndex) {
    myNodeIndex = nodeIndex;
  }

  public String getText() {
    return myText;
  }

  public double getExecutionTime() {
    // Returns 0 until finishedAt has been called.
    return myExecutionTime != null ?  myExecutionTime : 0;
  }

  public void takesSignificantTimeToExecute() {
    myTakesSignificantTimeToExecute = true;
    // Rebuilds the label so the time part switches to the bold synthetic-foreground style.
    setText(getPresentation());
  }
}
