/*
 * Serves as the run console for a trace session and implements ConsoleView mostly by forwarding
 * calls to an inner text console. Printed text and hyperlinks go to a deferring printer instead,
 * and the visible component is a TracePanel that initUI creates. initUI must therefore run before
 * getComponent or buildUi, which would otherwise see a null panel. buildUi adds two non-closeable
 * tabs: the trace panel, and a server log that echoes the session's process output and alerts its
 * tab on stderr. The inner console and the panel are registered as children of this view, so
 * disposing the view disposes both.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.filters.TextConsoleBuilderImpl;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.DeferingPrinter;
import com.intellij.execution.testframework.HyperLink;
import com.intellij.execution.testframework.Printable;
import com.intellij.execution.testframework.Printer;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.ExecutionConsoleEx;
import com.intellij.execution.ui.ObservableConsoleView;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.icons.AllIcons;
import com.intellij.ide.HelpIdProvider;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.ui.content.Content;

import icons.SpyJSIcons;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceConsoleView implements ConsoleView, ObservableConsoleView, HelpIdProvider, ExecutionConsoleEx {
  private Printer myPrinter;
  private ConsoleView myConsole;
  private TraceConsoleProperties myProperties;
  private final TraceSessionImpl myTraceSession;
  private final ExecutionEnvironment myEnvironment;
  private TracePanel myTracePanel;

  public TraceConsoleView(TraceConsoleProperties properties, TraceSessionImpl traceSession, ExecutionEnvironment environment) {
    myProperties = properties;
    myTraceSession = traceSession;
    myEnvironment = environment;
    myConsole = new TextConsoleBuilderImpl(properties.getProject()).getConsole();
    // Text and hyperlinks are routed to this printer, so they never reach the inner console
    // directly.
    myPrinter = new DeferingPrinter();
    // Ties the inner console's lifetime to this view.
    Disposer.register(this, myConsole);
  }

  public void initUI() {
    // Replaces any previous panel without disposing it, so this is meant to be called once per
    // view.
    myTracePanel = new TracePanel(myProperties.getConfiguration(), myEnvironment, myTraceSession, myProperties);
    myTracePanel.initUI();
    Disposer.register(this, myTracePanel);
  }

  @Override
  public void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
    myPrinter.print(text, contentType);
  }

  @Override
  public void clear() {
    myConsole.clear();
  }

  @Override
  public void scrollTo(int offset) {
    myConsole.scrollTo(offset);
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    myConsole.attachToProcess(processHandler);
  }

  @Override
  public boolean isOutputPaused() {
    return false;
  }

  @Override
  public void setOutputPaused(boolean value) {
    // canPause returns false, so the run UI should not offer pausing.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean hasDeferredOutput() {
    return myConsole.hasDeferredOutput();
  }

  @Override
  public void performWhenNoDeferredOutput(Runnable runnable) {
    myConsole.performWhenNoDeferredOutput(runnable);
  }

  @Override
  public void addMessageFilter(Filter filter) {
    myConsole.addMessageFilter(filter);
  }

  @Override
  public void printHyperlink(String hyperlinkText, HyperlinkInfo hyperlinkInfo) {
    printNew(new HyperLink(hyperlinkText, hyperlinkInfo));
  }

  private void printNew(Printable printable) {
    // The null check covers calls that arrive after dispose has cleared myPrinter.
    if (myPrinter != null) myPrinter.onNewAvailable(printable);
  }

  @Override
  public int getContentSize() {
    return myConsole.getContentSize();
  }

  @Override
  public boolean canPause() {
    return false;
  }

  @NotNull
  @Override
  public AnAction[] createConsoleActions() {
    return AnAction.EMPTY_ARRAY;
  }

  @Override
  public void allowHeavyFilters() {
  }

  @Override
  public JComponent getComponent() {
    return myTracePanel;
  }

  @Override
  public JComponent getPreferredFocusableComponent() {
    return myConsole.getPreferredFocusableComponent();
  }

  @Override
  public void dispose() {
    // Only drops references; the inner console and the panel are disposed through their Disposer
    // registrations to this view.
    myPrinter = null;
    myProperties = null;
    myConsole = null;
  }

  @Nullable
  @Override
  public String getHelpId() {
    return TraceBundle.message("console.helpId");
  }

  @Override
  public void setHelpId(String helpId) {
    myConsole.setHelpId(helpId);
  }

  @Override
  public void addChangeListener(@NotNull final ChangeListener changeListener, @NotNull final Disposable disposable) {
    ((ObservableConsoleView)myConsole).addChangeListener(changeListener, disposable);
  }

  @Override
  public void buildUi(final RunnerLayoutUi layoutUi) {
    registerTraceTab(layoutUi);
    registerProxyTab(layoutUi);
  }

  private void registerTraceTab(RunnerLayoutUi layoutUi) {
    // to hide "-" button
    layoutUi.getOptions().setMinimizeActionEnabled(false);

    final String id = "ConsoleContent";
    Content consoleContent =
      layoutUi.createContent(id, this.getComponent(), TraceBundle.message("console.trace.header"), SpyJSIcons.Spy_js_run,
                             this.getPreferredFocusableComponent());
    // Index 1 places the trace tab ahead of the server log tab, which is added at index 2.
    layoutUi.addContent(consoleContent, 1, PlaceInGrid.bottom, false);

    consoleContent.setCloseable(false);
  }

  private void registerProxyTab(RunnerLayoutUi layoutUi) {
    // A new log component is created on each buildUi call, and it receives the session's stop
    // action.
    final TraceServerLogComponent traceServerLogComponent = new TraceServerLogComponent(myEnvironment.getProject(), this, myTraceSession.getStopAction());

    // to hide "-" button
    layoutUi.getOptions().setMinimizeActionEnabled(false);

    final String id = TraceBundle.message("console.server.consoleContentId");
    final Content consoleContent =
      layoutUi.createContent(id, traceServerLogComponent, TraceBundle.message("console.server.header"), AllIcons.Debugger.Console, this.getPreferredFocusableComponent());
    layoutUi.addContent(consoleContent, 2, PlaceInGrid.bottom, false);
    consoleContent.setCloseable(false);

    // alert the server tab when the server writes to its error stream
    myTraceSession.addListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        String text = event.getText();

        // Each chunk is echoed into the log with the content type that matches its output stream.
        traceServerLogComponent.print(text, ConsoleViewContentType.getConsoleViewType(outputType));
        if (outputType.equals(ProcessOutputTypes.STDERR)) {
          // fireAlert touches the UI, so it is posted to the event thread; ModalityState.any lets
          // it run even while a modal dialog is open.
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            @Override
            public void run() {
              consoleContent.fireAlert();
            }
          }, ModalityState.any());
        }
      }
    });
  }

  @Nullable
  @Override
  public String getExecutionConsoleId() {
    return null;
  }
}
