package com.intellij.javascript.trace.execution;

import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.settings.EventFilterManager;
import com.intellij.javascript.trace.settings.TraceConfigurable;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.openapi.project.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.ui.components.JBTextField;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import static com.intellij.javascript.trace.execution.TestSupport.*;
import static org.junit.Assert.assertEquals;

/**
 * Against the trace server stand-in: a filter made in the settings page mutes a file on the server
 * (filter.change); an edited cached project file is instrumented afresh (file.cache.clear) and
 * its instrumentation map is loaded again.
 */
public class TraceSessionSyncTest {
  /** How long each step may take. */
  private static final long WAIT_MILLIS = 15000;

  @Rule
  public TemporaryFolder myTemp = new TemporaryFolder();
  private HttpServer myWeb;
  private TraceSessionImpl mySession;
  private Process myChromium;
  private int myPort;

  @Test(timeout = 60000)
  public void filterMadeInSettingsMutesAFileOnTheServer() throws Exception {
    System.setProperty("trace.host.home", myTemp.newFolder().getPath());
    String base = start("<html><body><script src=\"lib.js\"></script><script src=\"app.js\"></script></body></html>",
                        "lib.js", "function twice(x) {\n  return x * 2;\n}\n", "app.js", "twice(1);\n");
    ProjectImpl project = new ProjectImpl("site", myTemp.getRoot());
    EventFilterManager manager = new EventFilterManager(project, new TraceConsoleProperties(project, null));
    manager.addActiveFilterConsumer(mySession::applyFilter);
    FutureTask<Void> settings = new FutureTask<>(() -> {
      TraceConfigurable configurable = new TraceConfigurable(project, manager);
      JComponent page = configurable.createComponent();
      configurable.reset();
      EventFilterConditionState condition = new EventFilterConditionState();
      condition.setType(EventFilterConditionState.FILE_TYPE);
      condition.setValue("*/lib.js");
      configurable.addActiveFilterWithCondition(condition, "no lib");
      configurable.apply();
      // renamed and applied again, the filter stays the active one
      findAll(page, JBTextField.class).get(0).setText("lib muted");
      configurable.apply();
      return null;
    });
    SwingUtilities.invokeAndWait(settings);
    settings.get();
    assertEquals("lib muted", manager.getActiveFilterName());

    // the server: lib.js's load is not recorded, and app.js's load keeps only its own file
    List<EventMetadataExtended> events = new CopyOnWriteArrayList<>();
    mySession.onNewEvent(events::add);
    myChromium = startChromium(myTemp.newFolder(), myPort, base + "index.html",
                               ProcessBuilder.Redirect.to(new File(myTemp.getRoot(), "chromium.log")));
    waitFor(WAIT_MILLIS, () -> events.stream().anyMatch(e -> e.getGlobalScopeFile().endsWith("/app.js")));
    for (EventMetadataExtended event : events) {
      assertEquals(Collections.singletonList(base + "app.js"), Arrays.asList(event.getFiles()));
    }
  }

  @Test(timeout = 60000)
  public void editedCachedProjectFileIsInstrumentedAfresh() throws Exception {
    String base = start("<html></html>", "app.js", "var v = 'old';\n");
    waitFor(WAIT_MILLIS, () -> fetch(base + "app.js").matches("(?s).*__spy\\..*'old'.*"));
    Thread.sleep(500); // the session takes the server's event.file.cache
    // the watcher reports the change and the session sends file.cache.clear: the next load is the new text, traced
    Files.write(new File(myTemp.getRoot(), "app.js").toPath(), "var v = 'new one';\n".getBytes(StandardCharsets.UTF_8));
    waitFor(WAIT_MILLIS, () -> fetch(base + "app.js").matches("(?s).*__spy\\..*'new one'.*"));
    // a changed session forgets the cached files on both sides: the next load is cached and announced afresh, and an
    // edit after it is synced too
    mySession.onSessionChanged(() -> { });
    mySession.clearSession();
    Thread.sleep(500);
    fetch(base + "app.js");
    Thread.sleep(500);
    Files.write(new File(myTemp.getRoot(), "app.js").toPath(), "var v = 'newest';\n".getBytes(StandardCharsets.UTF_8));
    waitFor(WAIT_MILLIS, () -> fetch(base + "app.js").matches("(?s).*__spy\\..*'newest'.*"));
  }

  @Test
  public void fileCachedAfreshHasItsInstrumentationMapLoadedAgain() throws Exception {
    TraceSessionCache cache = new TraceSessionCache();
    cache.addFilesWithLoadedInstrumentationMap(Arrays.asList("http://h/site/app.js", "http://h/site/lib.js"));
    cache.putRemoteUrlLocalVirtualFile(LocalFileSystem.getInstance().findFileByIoFile(myTemp.newFile()), "http://h/site/app.js");
    assertEquals(Collections.singletonList("http://h/site/lib.js"), Arrays.asList(cache.getFilesWithLoadedInstrumentationMap()));
  }

  /** Writes the site (the page, then file name / text pairs), serves it at /site/ and runs a session on it. */
  private String start(String page, String... files) throws Exception {
    File site = myTemp.getRoot();
    Files.write(new File(site, "index.html").toPath(), page.getBytes(StandardCharsets.UTF_8));
    for (int i = 0; i < files.length; i += 2) {
      Files.write(new File(site, files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
    }
    myWeb = serve(site, "/site/");
    myPort = freePort();
    String base = "http://127.0.0.1:" + myWeb.getAddress().getPort() + "/site/";
    mySession = new TraceSessionImpl(new TraceRunConfigurationSettings(myPort, false, false, base + "index.html", "node"),
                                     new ProjectImpl("site", site));
    mySession.getProcessHandler().startNotify();
    waitFor(WAIT_MILLIS, mySession::isRunning);
    return base;
  }

  /** The file loaded through the server's proxy as the traced page loads it. */
  private String fetch(String url) {
    try {
      HttpURLConnection connection = (HttpURLConnection)new URL(url)
        .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", myPort)));
      connection.setRequestProperty("Referer", url.replaceAll("[^/]*$", "index.html"));
      try (InputStream in = connection.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    }
    catch (Exception e) {
      return "";
    }
  }

  @After
  public void tearDown() throws Exception {
    if (myChromium != null) myChromium.destroyForcibly().waitFor();
    if (mySession != null) mySession.dispose();
    if (myWeb != null) myWeb.stop(0);
  }
}
