package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.StaticElementVisitor;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.context.FunctionSummaryValue;
import com.intellij.javascript.trace.execution.context.ParameterValue;
import com.intellij.javascript.trace.execution.context.ReturnValue;
import com.intellij.javascript.trace.execution.context.StackFrameContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Read-only in-memory copy of a traced file as the server sent it, for one event stream. It shows
 * one stack frame at a time (its context): the editor highlights that scope, and the function
 * keyword, the parameters and the return keyword of the scope carry value hints.
 */
public class TraceVirtualFile extends VirtualFile {
  private static final String FUNCTION_KEYWORD = "function";
  private static final String RETURN_KEYWORD = "return";

  private final String myRemoteUrl;
  private final String mySource;
  private final VirtualFile myProjectFile;
  private StackFrameContext myContext;
  private final List<Runnable> myContextChangedHandlers = new ArrayList<Runnable>();
  private TraceRangeValue[] myActiveRangeValues = new TraceRangeValue[0];

  public TraceVirtualFile(@NotNull String remoteUrl, @NotNull String source, VirtualFile projectFile) {
    myRemoteUrl = remoteUrl;
    mySource = source;
    myProjectFile = projectFile;
  }

  /**
   * The project file the traced URL maps to, or null.
   */
  public VirtualFile getProjectFile() {
    return myProjectFile;
  }

  public void setContext(StackFrameContext context) {
    myContext = context;
    for (Runnable handler : myContextChangedHandlers) {
      handler.run();
    }
  }

  public RuntimeFunctionScope getContextScope() {
    return myContext.getStackFrame();
  }

  /**
   * The handler is removed when parentDisposable is disposed.
   */
  public void addContextChangedHandler(final Runnable handler, @NotNull Disposable parentDisposable) {
    myContextChangedHandlers.add(handler);
    Disposer.register(parentDisposable, new Disposable() {
      @Override
      public void dispose() {
        myContextChangedHandlers.remove(handler);
      }
    });
  }

  /**
   * Recomputes the hint ranges of the current scope in the editor's document: the function keyword
   * (the function summary), each parameter that received an argument (its value) and the keyword
   * of the return that ended the call (the returned value). Argument and return values only when
   * their dump was captured.
   */
  public void updateRangeValues(EditorEx editor) {
    Document document = editor.getDocument();
    RuntimeFunctionScope scope = getContextScope();
    List<TraceRangeValue> values = new ArrayList<TraceRangeValue>();

    if (!scope.isProgram()) {
      TextRange keyword = getKeywordRange(scope.getCodeRange(), document, FUNCTION_KEYWORD);
      if (keyword != null) {
        values.add(new TraceRangeValue(keyword, new FunctionSummaryValue(myContext)));
      }
    }

    if (scope.isDumpCaptured()) {
      for (RuntimeFunctionArgument argument : scope.getArguments()) {
        if (argument.getRange() != null) {
          values.add(new TraceRangeValue(argument.getRange().convertToTextRange(document), new ParameterValue(argument)));
        }
      }

      if (scope.hasReturnValue()) {
        final List<StaticReturn> returns = new ArrayList<StaticReturn>();
        StaticElementVisitor returnFinder = new StaticElementVisitor() {
          @Override
          public void visit(StaticReturn element) {
            returns.add(element);
          }
        };
        for (RuntimeStatement statement : scope.getStatements()) {
          statement.accept(returnFinder);
        }
        if (!returns.isEmpty()) {
          TextRange keyword = getKeywordRange(returns.get(returns.size() - 1).getCodeRange(), document, RETURN_KEYWORD);
          if (keyword != null) {
            values.add(new TraceRangeValue(keyword, new ReturnValue(scope.getReturnValue())));
          }
        }
      }
    }

    myActiveRangeValues = values.toArray(new TraceRangeValue[values.size()]);
  }

  /**
   * The ranges computed by the last updateRangeValues.
   */
  public TraceRangeValue[] getActiveRangeValues() {
    return myActiveRangeValues;
  }

  /**
   * The keyword at the start of the range, or null when the range does not start with it (an
   * arrow function has no function keyword).
   */
  private TextRange getKeywordRange(CodeRange range, Document document, String keyword) {
    int start = range.convertToTextRange(document).getStartOffset();
    return document.getText().startsWith(keyword, start) ? new TextRange(start, start + keyword.length()) : null;
  }

  @NotNull
  @Override
  public String getName() {
    return Utils.getShortFileName(myRemoteUrl);
  }

  /**
   * The remote URL, which is also the file's URL.
   */
  @NotNull
  @Override
  public String getPath() {
    return myRemoteUrl;
  }

  @Override
  public byte[] contentsToByteArray() {
    return mySource.getBytes(getCharset());
  }
}
