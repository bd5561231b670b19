// Stand-in for the IDE platform API: the built-in web server that serves project folders.
package com.jetbrains.builtInWebServer;

import com.intellij.javascript.debugger.settings.JSDebuggerSettings;
import com.intellij.openapi.project.Project;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Serves each started project's folder at http://localhost:&lt;port&gt;/&lt;project name&gt;/ on the port of
 * JSDebuggerSettings.getEffectiveBuiltInServerPort(); a folder is answered with its index.html.
 */
public class BuiltInWebServer {
  private static HttpServer ourServer;

  private BuiltInWebServer() {
  }

  /** Starts the server on first use and adds (or replaces) the project's folder. */
  public static synchronized void start(Project project) throws IOException {
    if (ourServer == null) {
      int port = JSDebuggerSettings.getInstance().getEffectiveBuiltInServerPort();
      ourServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      ourServer.start();
    }
    final String prefix = "/" + project.getName() + "/";
    final File root = new File(project.getBasePath()).getCanonicalFile();
    try {
      ourServer.removeContext(prefix);
    }
    catch (IllegalArgumentException ignored) {
      // the project was not served yet
    }
    ourServer.createContext(prefix, new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath().substring(prefix.length())).getCanonicalFile();
        if (file.isDirectory()) file = new File(file, "index.html");
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
          exchange.sendResponseHeaders(404, -1);
          exchange.close();
          return;
        }
        byte[] content = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(content);
        }
      }
    });
  }

  private static String contentType(String name) {
    if (name.endsWith(".js")) return "application/javascript; charset=utf-8";
    if (name.endsWith(".css")) return "text/css; charset=utf-8";
    if (name.endsWith(".html") || name.endsWith(".htm")) return "text/html; charset=utf-8";
    String guessed = URLConnection.guessContentTypeFromName(name);
    return guessed != null ? guessed : "application/octet-stream";
  }
}
