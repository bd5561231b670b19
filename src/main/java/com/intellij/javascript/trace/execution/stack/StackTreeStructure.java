/*
 * Builds the call tree for a recorded trace by replaying stack entries in order through a visitor
 * over each entry's static code element. A function or program start pushes a level on a shadow
 * stack. Unless the active filter's file match mutes that level, the start also opens a child node
 * under the current node, and the matching end pops the level and climbs back to the parent.
 * Statement, return and exception elements go into the current node's scope, and each level
 * remembers its last statement so a nested call can point back at its caller. A finished node with
 * two or more children flags the first child found that took more than half its time.
 */
package com.intellij.javascript.trace.execution.stack;

import com.intellij.javascript.trace.execution.code.StaticAnotherStatement;
import com.intellij.javascript.trace.execution.code.StaticConditionalAlternate;
import com.intellij.javascript.trace.execution.code.StaticConditionalConsequent;
import com.intellij.javascript.trace.execution.code.StaticElementVisitor;
import com.intellij.javascript.trace.execution.code.StaticExceptionElement;
import com.intellij.javascript.trace.execution.code.StaticFuncEnd;
import com.intellij.javascript.trace.execution.code.StaticFuncStart;
import com.intellij.javascript.trace.execution.code.StaticLogicalLeft;
import com.intellij.javascript.trace.execution.code.StaticLogicalRight;
import com.intellij.javascript.trace.execution.code.StaticProgramEnd;
import com.intellij.javascript.trace.execution.code.StaticProgramStart;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.code.StaticUnknownElement;
import com.intellij.javascript.trace.execution.common.EventMetadata;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.RuntimeStatement;
import com.intellij.javascript.trace.execution.common.StackEntryBase;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.util.Condition;
import com.intellij.ui.treeStructure.SimpleNode;
import com.intellij.ui.treeStructure.SimpleTreeStructure;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Stack;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StackTreeStructure extends SimpleTreeStructure {

  /**
   * Synthetic root that top-level unmuted scopes hang under; it is never added to myAllNodes and
   * gets no index.
   */
  private StackNode myRootNode = new StackNode();
  /**
   * Unmuted scope nodes in the order they started, which matches the indexes handed out by
   * getCurrentIndex.
   */
  private List<StackNode> myAllNodes = new ArrayList<StackNode>();
  /**
   * Entry being replayed, set by the loop in buildNodes before each accept call so the visitor can
   * read its timestamp, id and object dump.
   */
  private StackEntryBase myCurrentEntry;
  /**
   * One level per open function or program scope, muted ones included, so pushes and pops stay
   * paired with start and end elements even when no node is made.
   */
  private Stack<MyStackLevel> myStack = new Stack<MyStackLevel>();
  private int myIndex;

  public StackTreeStructure(StackEntryBase[] entries, final EventMetadata eventMetadata, @NotNull final TraceProjectSettings.EventFilterState activeFilter) {
    buildNodes(entries, eventMetadata, activeFilter);
  }

  /**
   * Returns a new array, so callers changing it do not touch the internal list.
   */
  public StackNode[] getAllNodes() {
    return myAllNodes.toArray(new StackNode[myAllNodes.size()]);
  }

  private StackEntryBase getCurrentEntry() {
    return myCurrentEntry;
  }

  /**
   * Post-increment: returns the current value and then advances it, so the first started node gets
   * 0, the next gets 1, and so on.
   */
  private int getCurrentIndex() {
    return myIndex++;
  }

  private void buildNodes(StackEntryBase[] stackEntries, final EventMetadata eventMetadata, final TraceProjectSettings.EventFilterState activeFilter) {
    myIndex = 0;
    StaticElementVisitor treeBuilder = new StaticElementVisitor() {
      // Node that new scopes attach under; while muted scopes run it stays at the nearest unmuted
      // ancestor, so unmuted calls nested in muted code hang under that ancestor.
      private StackNode myCurrentNode = myRootNode;

      public void visit(StaticFuncStart element) {
        // Read before the new level is pushed so that the caller's level, not the callee's,
        // supplies the statement.
        RuntimeStatement callerStatement = getCallerStatement();

        // A true file-name match marks the level muted.
        myStack.push(new MyStackLevel(activeFilter.matchesFileName(element.getFile())));
        if (isStackLevelMuted()) return;
        myCurrentNode = myCurrentNode.createChild(new RuntimeFunctionScope(eventMetadata, element, getCurrentEntry().getObjDump(), callerStatement));
        visitScopeStart();
      }

      // Walks the stack from the top down to the nearest unmuted level and returns its last
      // statement, or FIRST_STATEMENT if that level has recorded none yet. It returns null on an
      // empty stack or when every level is muted, since the loop then ends on a muted bottom
      // level.
      private RuntimeStatement getCallerStatement() {
        if (myStack.size() <= 0) return null;
        MyStackLevel stackLevel = null;
        for (int i = myStack.size() - 1; i >= 0; i--) {
          stackLevel = myStack.get(i);
          if (!stackLevel.isMuted()) break;
        }
        if (stackLevel != null && !stackLevel.isMuted())
          return stackLevel.getLastStatement() != null ? stackLevel.getLastStatement() : RuntimeFunctionScope.FIRST_STATEMENT;
        return null;
      }

      public void visit(StaticFuncEnd element) {
        visitScopeEnd();
      }

      public void visit(StaticProgramStart element) {
        myStack.push(new MyStackLevel(activeFilter.matchesFileName(element.getFile())));
        if (isStackLevelMuted()) return;
        myCurrentNode = myCurrentNode.createChild(new RuntimeFunctionScope(eventMetadata, element));
        visitScopeStart();
      }

      public void visit(StaticProgramEnd element) {
        visitScopeEnd();
      }

      // Sets the exception value on the scope but does not change the level's last statement.
      public void visit(StaticExceptionElement element) {
        if (isStackLevelMuted()) return;
        myCurrentNode.getScope().setExceptionValue(getCurrentEntry().getObjDump());
      }

      // The return value comes from the current entry's object dump, and the return is also
      // recorded as the level's last statement.
      public void visit(StaticReturn element) {
        if (isStackLevelMuted()) return;
        myCurrentNode.getScope().setReturnValue(getCurrentEntry().getObjDump());
        setLastStatement(myCurrentNode.getScope().addReturnStatement(element));
      }

      public void visit(StaticConditionalAlternate element) {
        if (isStackLevelMuted()) return;
        setLastStatement(myCurrentNode.getScope().addStatement(element));
      }

      public void visit(StaticConditionalConsequent element) {
        if (isStackLevelMuted()) return;
        setLastStatement(myCurrentNode.getScope().addStatement(element));
      }

      public void visit(StaticLogicalLeft element) {
        if (isStackLevelMuted()) return;
        setLastStatement(myCurrentNode.getScope().addStatement(element));
      }

      public void visit(StaticLogicalRight element) {
        if (isStackLevelMuted()) return;
        setLastStatement(myCurrentNode.getScope().addStatement(element));
      }

      public void visit(StaticAnotherStatement element) {
        if (isStackLevelMuted()) return;
        setLastStatement(myCurrentNode.getScope().addStatement(element));
      }

      // Unknown elements become stubs keyed by the entry id rather than full statements.
      public void visit(StaticUnknownElement element) {
        if (isStackLevelMuted()) return;
        setLastStatement(myCurrentNode.getScope().addStatementStub(element, getCurrentEntry().getId()));
      }

      // Shared tail of both start visits: stamps the start time, registers the node and assigns
      // its index.
      private void visitScopeStart() {
        myCurrentNode.startedAt(getCurrentEntry().getTimeStamp());
        myAllNodes.add(myCurrentNode);
        myCurrentNode.setNodeIndex(getCurrentIndex());
      }

      private void visitScopeEnd() {
        // The pop runs before the muted check so muted levels still leave the stack. A muted level
        // made no node, so there is nothing to finish or climb out of.
        if (myStack.pop().isMuted()) return;
        myCurrentNode.finishedAt(getCurrentEntry().getTimeStamp());
        StackNode currentNode = myCurrentNode;
        myCurrentNode = myCurrentNode.getParentStackNode();

        SimpleNode[] children = currentNode.getChildren();
        // With zero or one child there is no sibling to compare against, so no child is flagged.
        if (children.length < 2) return;

        // Example: a parent that took 100 gives halfTime 50.0. With children of 30 and 60, only
        // the 60 child passes the strict greater-than test and is flagged, and find stops at the
        // first match.
        final double halfTime = currentNode.getExecutionTime() / 2.0;
        SimpleNode moreThanHalfTimeNode = ContainerUtil.find(children, new Condition<SimpleNode>() {
          public boolean value(SimpleNode node) {
            return node instanceof StackNode && ((StackNode) node).getExecutionTime() > halfTime;
          }
        });
        if (moreThanHalfTimeNode != null && moreThanHalfTimeNode instanceof StackNode) {
          ((StackNode) moreThanHalfTimeNode).takesSignificantTimeToExecute();
        }
      }

      // Expects at least one level on the stack, pushed by an earlier start element.
      private boolean isStackLevelMuted() {
        return myStack.peek().isMuted();
      }

      // Records the statement on the top level so a call started from here can use it as its
      // caller statement.
      private void setLastStatement(RuntimeStatement statement) {
        myStack.peek().setLastStatement(statement);
      }
    };

    // Entries are replayed in array order; starts and ends must nest properly for the stack and
    // the current node to line up.
    for (StackEntryBase currentEntry : stackEntries) {
      myCurrentEntry = currentEntry;
      currentEntry.getStaticCodeElement().accept(treeBuilder);
    }
  }

  public Object getRootElement() {
    return myRootNode;
  }

  /**
   * Always true, so the tree builder may compute children off the event thread.
   */
  public boolean isToBuildChildrenInBackground(Object element) {
    return true;
  }

  /**
   * Per-scope state on the shadow stack: a muted flag fixed at creation and the last statement
   * recorded in that scope.
   */
  private static class MyStackLevel {
    private boolean myIsMuted;
    private RuntimeStatement myLastStatement;

    private MyStackLevel(boolean isMuted) {
      myIsMuted = isMuted;
    }

    public boolean isMuted() {
      return myIsMuted;
    }

    public void setLastStatement(RuntimeStatement statement) {
      myLastStatement = statement;
    }

    public RuntimeStatement getLastStatement() {
      return myLastStatement;
    }
  }
}
