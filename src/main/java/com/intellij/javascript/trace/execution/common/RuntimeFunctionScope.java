package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticFuncStart;
import com.intellij.javascript.trace.execution.code.StaticFunctionParameter;
import com.intellij.javascript.trace.execution.code.StaticProgramStart;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.code.StaticUnknownElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One run of a function or of a program (a script's top level) within an event: its arguments,
 * the statements it executed, its return value or error, and the statement of its caller that was
 * running when it was called. It is built on a background thread and read on the UI thread.
 */
public class RuntimeFunctionScope {
  /**
   * Caller statement of a scope that was called before its caller recorded any statement.
   */
  public static final RuntimeStatement FIRST_STATEMENT = new RuntimeStatement(StaticUnknownElement.INSTANCE, -1);

  private final EventMetadata myEventMetadata;
  private final StaticCodeElement myElement;
  private final boolean myIsDumpCaptured;
  private final RuntimeStatement myCallerStatement;
  private final RuntimeFunctionArgument[] myArguments;
  /**
   * Each statement once, in the order first executed; a statement run again is the same object.
   */
  private final List<RuntimeStatement> myStatements = new ArrayList<RuntimeStatement>();
  private final Map<StaticCodeElement, RuntimeStatement> myStatementsByElement = new HashMap<StaticCodeElement, RuntimeStatement>();
  private final Map<Integer, RuntimeStatement> myStubsById = new HashMap<Integer, RuntimeStatement>();
  private boolean myHasReturnValue;
  private Object myReturnValue;
  private boolean myHasException;
  private Object myExceptionValue;

  /**
   * A function run. The arguments dump is the JSON array of the passed values; each value is named
   * after the declared parameter at its position, or by the position when there is none.
   */
  public RuntimeFunctionScope(EventMetadata eventMetadata, StaticFuncStart element, Object argumentsDump,
                              RuntimeStatement callerStatement) {
    myEventMetadata = eventMetadata;
    myElement = element;
    myIsDumpCaptured = argumentsDump != null && argumentsDump != JSONObject.NULL;
    myCallerStatement = callerStatement;

    List<RuntimeFunctionArgument> arguments = new ArrayList<RuntimeFunctionArgument>();
    if (argumentsDump instanceof JSONArray) {
      JSONArray values = (JSONArray)argumentsDump;
      StaticFunctionParameter[] params = element.getParameters();
      for (int i = 0; i < values.length(); i++) {
        arguments.add(new RuntimeFunctionArgument(i, i < params.length ? params[i] : null, values.opt(i)));
      }
    }
    myArguments = arguments.toArray(new RuntimeFunctionArgument[arguments.size()]);
  }

  /**
   * A program run: no arguments and no caller.
   */
  public RuntimeFunctionScope(EventMetadata eventMetadata, StaticProgramStart element) {
    myEventMetadata = eventMetadata;
    myElement = element;
    myIsDumpCaptured = false;
    myCallerStatement = null;
    myArguments = new RuntimeFunctionArgument[0];
  }

  public EventMetadata getEventMetadata() {
    return myEventMetadata;
  }

  /**
   * The remote URL of the scope's file.
   */
  public String getFile() {
    return myElement.getFile();
  }

  public String getFunc() {
    return myElement.getFunc();
  }

  public CodeRange getCodeRange() {
    return myElement.getCodeRange();
  }

  public boolean isProgram() {
    return myElement instanceof StaticProgramStart;
  }

  /**
   * True when the function's start entry carried a dump of its arguments; only then were the
   * argument and return values recorded. Never true for a program.
   */
  public boolean isDumpCaptured() {
    return myIsDumpCaptured;
  }

  public RuntimeFunctionArgument[] getArguments() {
    return myArguments;
  }

  public boolean hasReturnValue() {
    return myHasReturnValue;
  }

  public void setReturnValue(Object dump) {
    myReturnValue = dump;
    myHasReturnValue = true;
  }

  public Object getReturnValue() {
    return myReturnValue;
  }

  public boolean hasException() {
    return myHasException;
  }

  public void setExceptionValue(Object dump) {
    myExceptionValue = dump;
    myHasException = true;
  }

  public Object getExceptionValue() {
    return myExceptionValue;
  }

  public RuntimeStatement addStatement(StaticCodeElement element) {
    RuntimeStatement statement = myStatementsByElement.get(element);
    if (statement == null) {
      statement = new RuntimeStatement(element);
      myStatementsByElement.put(element, statement);
      myStatements.add(statement);
    }
    return statement;
  }

  public RuntimeStatement addReturnStatement(StaticReturn element) {
    return addStatement(element);
  }

  /**
   * A statement known only by its compact entry id; it is loaded later by that id.
   */
  public RuntimeStatement addStatementStub(StaticUnknownElement element, int id) {
    RuntimeStatement statement = myStubsById.get(id);
    if (statement == null) {
      statement = new RuntimeStatement(element, id);
      myStubsById.put(id, statement);
      myStatements.add(statement);
    }
    return statement;
  }

  public RuntimeStatement[] getStatements() {
    return myStatements.toArray(new RuntimeStatement[myStatements.size()]);
  }

  /**
   * The range of the statement in callerScope (the scope that called this one, whose statements
   * are loaded by now) during which this scope was called. Null when it is not known: for a
   * program, for a call made before the caller recorded a statement (FIRST_STATEMENT, never
   * loaded), or for a statement that is still not loaded.
   */
  public CodeRange getCallerRange(RuntimeFunctionScope callerScope) {
    if (myCallerStatement == null || !myCallerStatement.isLoaded()) {
      return null;
    }
    return myCallerStatement.getElement().getCodeRange();
  }
}
