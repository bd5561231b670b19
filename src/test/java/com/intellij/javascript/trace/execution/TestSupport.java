package com.intellij.javascript.trace.execution;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** What the tests of this package share: a free port, polling, a served site, headless chromium, a form's components. */
final class TestSupport {
  private TestSupport() {
  }

  static int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** Polls the condition until it holds; fails once timeoutMillis have passed (never for Long.MAX_VALUE). */
  static void waitFor(long timeoutMillis, Callable<Boolean> condition) throws Exception {
    long start = System.currentTimeMillis();
    while (!condition.call()) {
      assertTrue("timed out", System.currentTimeMillis() - start < timeoutMillis);
      Thread.sleep(100);
    }
  }

  /** A started server on a loopback port: a request for prefix + name gets the file name of folder. */
  static HttpServer serve(File folder, String prefix) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext(prefix, exchange -> {
      String name = exchange.getRequestURI().getPath().substring(prefix.length());
      byte[] body = Files.readAllBytes(new File(folder, name).toPath());
      exchange.getResponseHeaders().set("Content-Type", name.endsWith(".js") ? "application/javascript" : "text/html");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    return server;
  }

  /** Headless chromium loading url through the proxy on proxyPort, loopback hosts included. */
  static Process startChromium(File profile, int proxyPort, String url, ProcessBuilder.Redirect output) throws IOException {
    return new ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu", "--no-first-run",
                              "--disable-background-networking", "--disable-component-update", "--disable-sync",
                              "--user-data-dir=" + profile, "--proxy-server=127.0.0.1:" + proxyPort,
                              "--proxy-bypass-list=<-loopback>", url)
      .redirectErrorStream(true).redirectOutput(output).start();
  }

  /** The components of the given type, in the order of the form; the search does not go into a match. */
  static <T> List<T> findAll(Component component, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(component)) found.add(type.cast(component));
    else if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) found.addAll(findAll(child, type));
    }
    return found;
  }
}
