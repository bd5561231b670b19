// Stand-in for the IDE platform API: URL parsing and building.
package com.intellij.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.jetbrains.annotations.Nullable;

/** Builds and parses URLs over java.net.URI. */
public final class Urls {
  private Urls() {
  }

  public static Url newHttpUrl(String authority, String path) {
    return new UrlImpl("http://" + authority + (path == null ? "" : path), path == null ? "" : path);
  }

  /** Returns null when the text cannot be parsed or has no scheme; asLocalIfNoScheme is ignored, as if false. */
  @Nullable
  public static Url parse(String url, boolean asLocalIfNoScheme) {
    if (url == null || url.isEmpty()) return null;
    int colon = url.indexOf(':');
    // one letter before the colon is a drive letter, not a scheme
    boolean hasScheme = colon > 1 && url.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*");
    if (!hasScheme) return null;
    try {
      URI uri = new URI(url);
      return new UrlImpl(url, uri.getPath() == null ? "" : uri.getPath());
    }
    catch (URISyntaxException e) {
      try {
        return new UrlImpl(url, new URL(url).getPath());
      }
      catch (MalformedURLException e1) {
        return null;
      }
    }
  }

  private static final class UrlImpl implements Url {
    private final String myExternalForm;
    private final String myPath;

    UrlImpl(String externalForm, String path) {
      myExternalForm = externalForm;
      myPath = path;
    }

    @Override
    public String getPath() {
      return myPath;
    }

    @Override
    public String toString() {
      return myExternalForm;
    }
  }
}
