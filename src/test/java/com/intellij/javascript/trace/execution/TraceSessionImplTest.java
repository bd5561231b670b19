package com.intellij.javascript.trace.execution;

import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.EventStreamChangeType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.ProjectImpl;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import static com.intellij.javascript.trace.execution.TestSupport.*;

/**
 * A trace session on a free port traces a page loaded in headless chromium through the server's proxy; the
 * stream and its events reach the handlers that TracePanel registers, and Stop ends the server and the socket.
 */
public class TraceSessionImplTest {
  private static final String PAGE = "<html><head><title>t</title></head><body><script src=\"page.js\"></script></body></html>";
  private static final String SCRIPT = "function twice(x) {\n  return x * 2;\n}\ntwice(1);\nsetTimeout(function () {\n  twice(2);\n}, 50);\n";
  /** How long each step may take. */
  private static final long WAIT_MILLIS = 30000;

  @Test(timeout = 120000)
  public void pageThroughTheProxyArrivesAsAStreamWithItsEvents() throws Exception {
    File site = Files.createTempDirectory("trace-site").toFile();
    Files.write(new File(site, "index.html").toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
    Files.write(new File(site, "page.js").toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));
    HttpServer web = serve(site, "/");
    String url = "http://127.0.0.1:" + web.getAddress().getPort() + "/index.html";
    int port = freePort();

    TraceSessionImpl session = new TraceSessionImpl(new TraceRunConfigurationSettings(port, false, false, url, "node"),
                                                    new ProjectImpl("site", site));
    Map<String, String> streams = new ConcurrentHashMap<>();
    List<EventMetadataExtended> events = new CopyOnWriteArrayList<>();
    session.onNewContext((streamId, doc, agent, referrer) -> streams.put(streamId, doc));
    session.onNewEvent(events::add);
    List<String> expired = new CopyOnWriteArrayList<>();
    session.onContextChanged((streamId, change) -> {
      if (change == EventStreamChangeType.EXPIRED) expired.add(streamId);
    });
    Process chromium = null;
    try {
      session.getProcessHandler().startNotify();
      waitFor(WAIT_MILLIS, session::isRunning);
      // chromium never asks a PAC about loopback hosts, hence --proxy-server
      chromium = startChromium(Files.createTempDirectory("trace-chromium").toFile(), port, url, ProcessBuilder.Redirect.DISCARD);

      waitFor(WAIT_MILLIS, () -> streams.containsValue(url) && hasEvent(events, streams, url, false) && hasEvent(events, streams, url, true));
      // The page goes away with the browser: its stream expires.
      chromium.destroyForcibly().waitFor();
      waitFor(WAIT_MILLIS, () -> expired.stream().anyMatch(streamId -> url.equals(streams.get(streamId))));

      session.getStopAction().actionPerformed(new AnActionEvent("test", new Presentation(), null));
      waitFor(WAIT_MILLIS, () -> session.getProcessHandler().isProcessTerminated() && !session.isRunning());
    }
    finally {
      if (chromium != null) chromium.destroyForcibly();
      session.dispose();
      web.stop(0);
    }
  }

  /** A socket that cannot reach its server reports the error to the handlers registered before it, then disposes. */
  @Test(timeout = 60000)
  public void connectionErrorReachesTheErrorHandlers() throws Exception {
    File site = Files.createTempDirectory("trace-site").toFile();
    // "true" exits at once, so nothing listens on the port
    TraceSessionImpl session = new TraceSessionImpl(new TraceRunConfigurationSettings(freePort(), false, false, "http://127.0.0.1/", "true"),
                                                    new ProjectImpl("site", site));
    List<Exception> errors = new CopyOnWriteArrayList<>();
    session.onError(errors::add);
    // as on a session change, the UI thread reconnects, and it is still busy when the error arrives
    SwingUtilities.invokeAndWait(() -> {
      session.reconnect();
      try {
        Thread.sleep(1000);
      }
      catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    });
    waitFor(WAIT_MILLIS, () -> !errors.isEmpty());
  }

  /** An event of the page's stream: the script's load (its program scope) or the timer's callback. */
  private static boolean hasEvent(List<EventMetadataExtended> events, Map<String, String> streams, String url, boolean timer) {
    for (EventMetadataExtended event : events) {
      if (url.equals(streams.get(event.getStreamId())) && (timer ? event.getFirstEntry().isFromSetTimeout()
                                                                : event.getGlobalScopeFile().endsWith("/page.js"))) {
        return true;
      }
    }
    return false;
  }
}
