/*
 * Runs a trace configuration whose server script is a socket.io peer that answers the session with
 * one recorded event, then drives the run's trace panel on the EDT. runAndSelectEvent writes the
 * peer and the project copy of app.js, starts the run, waits for the event tree to show an
 * EventNode, selects it and returns the stack tree. Each test then reads either the stack tree's
 * rows, the context tree filled once a call is selected, or the caret position after Open Source.
 * myRun and myProject are set inside runAndSelectEvent, and tearDown disposes the run's console.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.javascript.trace.execution.context.ContextTree;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.events.EventTree;
import com.intellij.javascript.trace.execution.stack.StackNode;
import com.intellij.javascript.trace.execution.stack.StackTree;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.ProjectImpl;
import com.intellij.openapi.util.Disposer;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;
import org.junit.After;
import org.junit.Test;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static com.intellij.javascript.trace.execution.TestSupport.*;
import static org.junit.Assert.assertEquals;

/**
 * Through the trace panel of a run: a socket.io peer in place of the trace server sends one event;
 * selecting it loads its entries (instrumentation map, then chunks out of order) into the stack tree, and selecting a
 * call fills the context tree from its dump.
 */
public class StackAndContextTreesTest {
  private static final String FILE = "http://127.0.0.1/site/app.js";
  /**
   * %s is filled with the quoted path of the socket.io module. The port comes from the --port=
   * argument, and the start line is printed only once the server listens. Data chunk 1 is sent
   * before chunk 0, followed by event.event.data.end.
   */
  private static final String PEER = "const server = require('http').createServer(), io = new (require(%s).Server)(server);\n"
    + "const F = '" + FILE + "', port = +process.argv.find(a => a.startsWith('--port=')).slice(7);\n"
    + "io.on('connection', ide => {\n  ide.emit('event.session.new');\n  ide.on('session.start', (config, ack) => {\n"
    + "    ide.emit('event.context.new', {id: '1', doc: 'http://127.0.0.1/site/', agent: 'test'});\n"
    + "    const entry = {isFromSetTimeout: true, isFromSetInterval: false, time: 100};\n"
    + "    ide.emit('event.event.metadata', {streamId: '1', eventId: 1, files: {[F]: '7'}, firstEntry: entry, lastEntry: entry});\n  });\n"
    + "  ide.on('source.instrumentationMap.get', (urls, ack) => ack({1: '1,3,0,1,FS,[a]:1,7', 2: '2,2,2,12,S,[a]:1,7',\n"
    + "    3: '5,7,0,1,FS,add,7;5,13,5,14,a;5,16,5,17,b', 4: '6,6,2,15,R,add,7', 5: '5,7,0,1,FE,add,7', 6: '1,3,0,1,FE,[a]:1,7'}));\n"
    + "  ide.on('event.get', (request, ack) => {\n    ack(6);\n    const id = request.correlationId;\n"
    + "    ide.emit('event.event.data', {correlationId: id, chunkId: 1, data: [{callData: '4', time: 108, objDump: 'D3'},\n"
    + "      {callData: '5', time: 109}, {callData: '6', time: 110}]});\n"
    + "    ide.emit('event.event.data', {correlationId: id, chunkId: 0, data: [{callData: '1', time: 100, objDump: []}, 2,\n"
    + "      {callData: '3', time: 101, objDump: [1, 'Sx', {k: 'D2', o: {}}]}]});\n"
    + "    ide.emit('event.event.data.end', {correlationId: id});\n  });\n});\n"
    + "server.listen(port, '127.0.0.1', () => console.log('spy-js has started'));\n";

  /** The project's copy of FILE: the anonymous function on rows 1-3, add on rows 5-7. */
  private static final String APP = "(function () {\n  x();\n})();\n\nfunction add(a, b) {\n  return a + b;\n}\n";

  private ExecutionResult myRun;
  private ProjectImpl myProject;

  @After
  public void tearDown() {
    // runAndSelectEvent sets this property, and clearing it keeps it from reaching later tests in
    // the same JVM. myRun stays null if setup failed before execute.
    System.clearProperty("trace.server.dir");
    if (myRun != null) Disposer.dispose(myRun.getExecutionConsole());
  }

  /** The event's entries, received through the session, become the stack tree's node texts. */
  @Test(timeout = 60000)
  public void eventEntriesBecomeStackNodes() throws Exception {
    StackTree stack = runAndSelectEvent();
    // The 10 ms and 8 ms agree with the peer's entry times: 100 to 110 for the outer call and 101
    // to 109 for add.
    assertEquals(Arrays.asList("app.js  anonymous #1  10 ms", "  app.js  add  8 ms"), onEdt(() -> {
      List<String> rows = new ArrayList<>();
      // getRowCount is read again on each pass, so rows added by expanding a row are visited in
      // the same loop.
      for (int row = 0; row < stack.getRowCount(); row++) {
        stack.expandRow(row);
        // A top-level node has a path count of 2 because the path includes the root, so it gets no
        // indent and each deeper level adds two spaces.
        String indent = "  ".repeat(stack.getPathForRow(row).getPathCount() - 2);
        rows.add(indent + ((StackNode) stack.getNodeFor(stack.getPathForRow(row))).getText());
      }
      return rows;
    }));
  }

  /** A call's dump becomes the context tree's node texts; the argument past the parameters is named "2". */
  @Test(timeout = 60000)
  public void callDumpBecomesContextNodes() throws Exception {
    StackTree stack = runAndSelectEvent();
    onEdt(() -> {
      stack.expandRow(0);
      // Row 1 is add's node, which becomes visible only after row 0 is expanded.
      stack.setSelectionRow(1);
      return null;
    });
    List<String> expected = Arrays.asList("event = setTimeout", "  app.js = " + FILE, "function = add 3 arguments",
                                          "  arguments = 3", "    a = 1", "    b = \"x\"", "    2 = {...} 2 properties",
                                          "      k = 2", "      o = { }", "  return = 3");
    List<String> rows = new ArrayList<>();
    // The context tree fills after the selection, so the rows are read again on each poll until
    // there are at least as many as expected. clear keeps a partial read from piling up.
    waitOnEdt(() -> {
      // The context tree is looked up on every poll because the console may not contain it yet.
      ContextTree context = findAll(myRun.getExecutionConsole().getComponent(), ContextTree.class).get(0);
      rows.clear();
      for (int row = 0; row < context.getRowCount(); row++) {
        context.expandRow(row);
        XValueNodeImpl node = (XValueNodeImpl) context.getPathForRow(row).getLastPathComponent();
        rows.add("  ".repeat(context.getPathForRow(row).getPathCount() - 2) + node.getName() + node.getText());
      }
      return rows.size() >= expected.size();
    });
    assertEquals(expected, rows);
  }

  /** Open Source puts the caret at the start of the call's first row (rows are 1-based, lines 0-based). */
  @Test(timeout = 60000)
  public void openSourcePutsTheCaretOnTheCallsFirstLine() throws Exception {
    StackTree stack = runAndSelectEvent();
    int caret = onEdt(() -> {
      stack.expandRow(0);
      // Asks for add's source directly, as the tree's own Open Source action would.
      stack.stackNodeSourceRequested((StackNode) stack.getNodeFor(stack.getPathForRow(1)));
      return ((JTextComponent) FileEditorManager.getInstance(myProject).getSelectedTextEditor().getContentComponent()).getCaretPosition();
    });
    // "function add" starts row 5 of APP at offset 29, after the 15, 7, 6 and 1 characters of rows
    // 1 to 4.
    assertEquals(APP.indexOf("function add"), caret);
  }

  private StackTree runAndSelectEvent() throws Exception {
    File server = Files.createTempDirectory("peer").toFile();
    // The peer's require needs an absolute path to socket.io, inserted as a quoted string.
    String socketIo = Utils.getServerScriptPath("node_modules/socket.io", false);
    Files.write(new File(server, "spy.js").toPath(), String.format(PEER, "'" + socketIo + "'").getBytes());
    // trace.server.dir points at the folder holding spy.js; the same folder is the project root,
    // so app.js written beside it is the project's copy of FILE.
    System.setProperty("trace.server.dir", server.getPath());
    Files.write(new File(server, "app.js").toPath(), APP.getBytes());
    myProject = new ProjectImpl("site", server);
    TraceConfiguration configuration = (TraceConfiguration) new TraceConfigurationType().getConfigurationFactories()[0]
      .createTemplateConfiguration(myProject);
    configuration.setTraceSettings(new TraceRunConfigurationSettings(freePort(), false, false, "http://127.0.0.1/site/", "node"));
    Executor executor = new Executor();
    // getState returns the run profile state, and execute starts it with a ProgramRunner that
    // overrides nothing.
    myRun = configuration.getState(executor, new ExecutionEnvironment(executor, configuration, myProject))
      .execute(executor, new ProgramRunner() { });
    // startNotify starts the process, and only after this can the peer connect and send its event.
    myRun.getProcessHandler().startNotify();
    Component panel = myRun.getExecutionConsole().getComponent();
    // The event tree gets its nodes when the peer's messages arrive, so it is polled. Rows are
    // expanded while searching because the EventNode sits below a context node, and the first
    // EventNode found is selected.
    waitOnEdt(() -> {
      EventTree events = findAll(panel, EventTree.class).get(0);
      for (int row = 0; row < events.getRowCount(); row++) {
        events.expandRow(row);
        if (events.getNodeFor(events.getPathForRow(row)) instanceof EventNode) {
          events.setSelectionRow(row);
          return true;
        }
      }
      return false;
    });
    // The stack tree is created only after the event is selected, so it must be waited for before
    // it is fetched.
    waitOnEdt(() -> !findAll(panel, StackTree.class).isEmpty());
    return onEdt(() -> findAll(panel, StackTree.class).get(0));
  }

  private static <T> T onEdt(Callable<T> callable) throws Exception {
    FutureTask<T> task = new FutureTask<>(callable);
    // invokeAndWait blocks the test thread until the task has run on the EDT, and get hands back
    // the result or rethrows the task's exception wrapped in an ExecutionException.
    SwingUtilities.invokeAndWait(task);
    return task.get();
  }

  /** Polls the condition on the EDT; no deadline but the test's own timeout. */
  private static void waitOnEdt(Callable<Boolean> condition) throws Exception {
    // Each poll is a separate EDT round trip, so the Swing trees are read only on the EDT.
    waitFor(Long.MAX_VALUE, () -> onEdt(condition));
  }
}
