// Stand-in for the IDE platform API: the plug-in descriptor, META-INF/plugin.xml.
package com.intellij.openapi.extensions;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/** Reads /META-INF/plugin.xml from the class path once; an empty idea-plugin root if there is none. */
public class PluginXml {
  private static Element ourRoot;

  private PluginXml() {
  }

  public static synchronized Element root() {
    if (ourRoot == null) {
      InputStream stream = PluginXml.class.getResourceAsStream("/META-INF/plugin.xml");
      if (stream == null) {
        ourRoot = new Element("idea-plugin");
      }
      else {
        try {
          ourRoot = new SAXBuilder().build(stream).getRootElement();
          stream.close();
        }
        catch (Exception e) {
          throw new IllegalStateException("Cannot read META-INF/plugin.xml", e);
        }
      }
    }
    return ourRoot;
  }

  /** The children named tag of every extensions element. */
  public static List<Element> extensions(String tag) {
    List<Element> result = new ArrayList<Element>();
    for (Object extensions : root().getChildren("extensions")) {
      for (Object child : ((Element)extensions).getChildren(tag)) {
        result.add((Element)child);
      }
    }
    return result;
  }

  /** For each of the extensions named tag: its implementation, else serviceImplementation, attribute. */
  public static List<String> implementations(String tag) {
    List<String> result = new ArrayList<String>();
    for (Element element : extensions(tag)) {
      String implementation = element.getAttributeValue("implementation");
      if (implementation == null) implementation = element.getAttributeValue("serviceImplementation");
      if (implementation != null) result.add(implementation);
    }
    return result;
  }
}
