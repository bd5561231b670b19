/*
 * Builds a StackTreeStructure from a flat list of stack entries and a mute filter, then checks the
 * nodes and caller statements it derives. The entries open and close program and function scopes
 * in time order, 0 to 12. The filter mutes lib.js, so its function "each" and its statement
 * vanish, and "cb" hangs directly under the program. A bare entry inside cb stands as a statement
 * whose range is filled in later by update.
 */
package com.intellij.javascript.trace.execution.stack;

import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.StaticAnotherStatement;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticFuncEnd;
import com.intellij.javascript.trace.execution.code.StaticFuncStart;
import com.intellij.javascript.trace.execution.code.StaticFunctionParameter;
import com.intellij.javascript.trace.execution.code.StaticProgramEnd;
import com.intellij.javascript.trace.execution.code.StaticProgramStart;
import com.intellij.javascript.trace.execution.common.EventMetadata;
import com.intellij.javascript.trace.execution.common.StackEntryBase;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StackTreeStructureTest {
  private static final String FILE = "http://localhost:63342/example/app.js";

  private static StackEntryBase entry(StaticCodeElement element, double time, Object dump) {
    return new StackEntryBase(element, time, dump);
  }

  /** Muted files get no node and drop their statements; a call's caller statement is the last one of the nearest unmuted scope. */
  @Test
  public void mutedFilesAndCallerStatements() {
    String lib = "http://localhost:63342/example/lib.js";
    // The three ranges differ, so an assertion can tell which statement a caller range came from.
    CodeRange range = new CodeRange(1, 1, 0, 10), call = new CodeRange(2, 2, 2, 12), stub = new CodeRange(3, 3, 4, 9);
    StaticFunctionParameter[] none = new StaticFunctionParameter[0];
    // The entries form the sequence: program, the call statement, lib's each and one statement, cb
    // containing first, a bare entry at time 7, afterStub, then the closing ends.
    StackEntryBase[] entries = {
      entry(new StaticProgramStart(FILE, "", range), 0, null),
      entry(new StaticAnotherStatement(FILE, "", call), 1, null),
      entry(new StaticFuncStart(lib, "each", range, none), 2, new JSONArray()),
      entry(new StaticAnotherStatement(lib, "each", range), 3, null),
      entry(new StaticFuncStart(FILE, "cb", range, none), 4, new JSONArray()),
      entry(new StaticFuncStart(FILE, "first", range, none), 5, new JSONArray()),
      entry(new StaticFuncEnd(FILE, "first", range), 6, null),
      new StackEntryBase(7),
      entry(new StaticFuncStart(FILE, "afterStub", range, none), 8, new JSONArray()),
      entry(new StaticFuncEnd(FILE, "afterStub", range), 9, null),
      entry(new StaticFuncEnd(FILE, "cb", range), 10, null),
      entry(new StaticFuncEnd(lib, "each", range), 11, null),
      entry(new StaticProgramEnd(FILE, "", range), 12, null),
    };
    TraceProjectSettings.EventFilterState mute = new TraceProjectSettings.EventFilterState("mute", true);
    TraceProjectSettings.EventFilterConditionState condition = new TraceProjectSettings.EventFilterConditionState();
    condition.setType(TraceProjectSettings.EventFilterConditionState.FILE_TYPE);
    condition.setValue("*lib.js");
    mute.addEventFilterCondition(condition);
    // The root's first child is the program node.
    StackNode program = (StackNode) ((StackNode) new StackTreeStructure(entries, new EventMetadata("1", 1), mute).getRootElement()).getChildren()[0];

    StackNode cb = (StackNode) program.getChildren()[0];
    assertEquals("cb", cb.getName());
    // Muted "each" yields no node, so cb is the program's only child.
    assertEquals(1, program.getChildren().length);
    // Only the call statement remains in the program scope; lib's statement was dropped with its
    // muted scope.
    assertEquals(1, program.getScope().getStatements().length);
    // cb's caller is the last program statement before it: call. The muted each scope is skipped.
    assertEquals(call, cb.getScope().getCallerRange(program.getScope()));
    StackNode first = (StackNode) cb.getChildren()[0], afterStub = (StackNode) cb.getChildren()[1];
    // first started before any statement in cb, so it has no caller statement.
    assertEquals(null, first.getScope().getCallerRange(cb.getScope()));
    // afterStub follows the bare entry, whose statement has no range yet.
    assertEquals(null, afterStub.getScope().getCallerRange(cb.getScope()));
    // Giving cb's first statement, the one from the bare entry, a range makes it afterStub's
    // caller range.
    cb.getScope().getStatements()[0].update(new StaticAnotherStatement(FILE, "cb", stub));
    assertEquals(stub, afterStub.getScope().getCallerRange(cb.getScope()));
  }
}
