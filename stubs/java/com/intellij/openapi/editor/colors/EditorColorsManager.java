// Stand-in for the IDE platform API: the global colour scheme and its listeners.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.markup.EffectType;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.extensions.PluginXml;
import com.intellij.openapi.util.Disposer;

import java.awt.Color;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Owns the global scheme. It starts with the default attributes that plugin.xml names in its
 * additionalTextAttributes entries (file = a class path resource); setGlobalScheme replaces it and
 * tells the listeners.
 */
public class EditorColorsManager {
  private static EditorColorsManager ourInstance;

  private final List<EditorColorsListener> myListeners = new CopyOnWriteArrayList<EditorColorsListener>();
  private volatile EditorColorsScheme myGlobalScheme;

  private EditorColorsManager() {
    myGlobalScheme = loadDefaultScheme();
  }

  /**
   * Here the manager is a static singleton made on first call, unlike the IDE, where it is an
   * application service.
   */
  public static synchronized EditorColorsManager getInstance() {
    if (ourInstance == null) {
      ourInstance = new EditorColorsManager();
    }
    return ourInstance;
  }

  public EditorColorsScheme getGlobalScheme() {
    return myGlobalScheme;
  }

  /**
   * Makes the scheme global and calls every listener with it.
   */
  public void setGlobalScheme(EditorColorsScheme scheme) {
    myGlobalScheme = scheme;
    for (EditorColorsListener listener : myListeners) {
      listener.globalSchemeChange(scheme);
    }
  }

  /**
   * The listener is removed when parentDisposable is disposed.
   */
  public void addEditorColorsListener(final EditorColorsListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, new Disposable() {
      @Override
      public void dispose() {
        myListeners.remove(listener);
      }
    });
  }

  private static EditorColorsScheme loadDefaultScheme() {
    EditorColorsScheme scheme = new EditorColorsScheme("Default");
    // Every additionalTextAttributes entry goes into this one default scheme because its scheme
    // attribute is never read, unlike the IDE, which adds the attributes only to the scheme that
    // the entry names.
    for (Element entry : PluginXml.extensions("additionalTextAttributes")) {
      String file = entry.getAttributeValue("file");
      if (file != null) {
        loadAttributes(scheme, file.startsWith("/") ? file : "/" + file);
      }
    }
    return scheme;
  }

  /**
   * Reads {@code <list><option name="KEY"><value><option name="BACKGROUND" value="e8f2fe"/>...}:
   * FOREGROUND, BACKGROUND and EFFECT_COLOR are hex RGB, EFFECT_TYPE an EffectType name or index,
   * FONT_TYPE a java.awt.Font style.
   */
  private static void loadAttributes(EditorColorsScheme scheme, String resource) {
    try {
      InputStream stream = EditorColorsManager.class.getResourceAsStream(resource);
      if (stream == null) {
        throw new IllegalStateException("No colour scheme file " + resource);
      }
      Element root;
      try {
        root = new SAXBuilder().build(stream).getRootElement();
      }
      finally {
        stream.close();
      }
      for (Object keyOption : root.getChildren("option")) {
        Element keyElement = (Element)keyOption;
        TextAttributes attributes = new TextAttributes();
        Element value = keyElement.getChild("value");
        if (value != null) {
          for (Object option : value.getChildren("option")) {
            setAttribute(attributes, ((Element)option).getAttributeValue("name"), ((Element)option).getAttributeValue("value"));
          }
        }
        scheme.setAttributes(TextAttributesKey.createTextAttributesKey(keyElement.getAttributeValue("name")), attributes);
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read colour scheme file " + resource, e);
    }
  }

  private static void setAttribute(TextAttributes attributes, String name, String value) {
    if (value == null || value.isEmpty()) {
      return;
    }
    if ("FOREGROUND".equals(name)) {
      attributes.setForegroundColor(new Color(Integer.parseInt(value, 16)));
    }
    else if ("BACKGROUND".equals(name)) {
      attributes.setBackgroundColor(new Color(Integer.parseInt(value, 16)));
    }
    else if ("EFFECT_COLOR".equals(name)) {
      attributes.setEffectColor(new Color(Integer.parseInt(value, 16)));
    }
    else if ("EFFECT_TYPE".equals(name)) {
      attributes.setEffectType(Character.isDigit(value.charAt(0)) ? EffectType.values()[Integer.parseInt(value)] : EffectType.valueOf(value));
    }
    else if ("FONT_TYPE".equals(name)) {
      attributes.setFontType(Integer.parseInt(value));
    }
  }
}
