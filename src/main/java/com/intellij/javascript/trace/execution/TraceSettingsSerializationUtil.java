/*
 * Writes TraceRunConfigurationSettings as attributes of a JDOM element and reads them back. On
 * writing, the Node path and config path are made system-independent while a URL is stored
 * unchanged. Because both share the "config" attribute, "has-config" decides which one it is. On
 * reading, the conversions are reversed and missing attributes default to empty strings, false and
 * port 3546.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceSettingsSerializationUtil {
  private static final String CONFIG = "config";
  private static final String HAS_CONFIG = "has-config";
  private static final String SYSTEM_PROXY = "system-proxy";
  private static final String PROXY_PORT = "proxy-port";
  private static final String NODE = "node";

  private TraceSettingsSerializationUtil() {
  }

  public static TraceRunConfigurationSettings readFromXml(@NotNull Element element) {
    String nodePath = FileUtil.toSystemDependentName(StringUtil.notNullize(getAttrValue(element, NODE)));
    // parseBoolean gives true only for "true" ignoring case, so any other value, or a missing
    // attribute, means URL mode.
    boolean hasConfig = Boolean.parseBoolean(StringUtil.notNullize(getAttrValue(element, HAS_CONFIG), "false"));
    String pathOrUrl = StringUtil.notNullize(getAttrValue(element, CONFIG));
    String configOrUrl = hasConfig ? FileUtil.toSystemDependentName(pathOrUrl) : pathOrUrl;
    String proxyPortAttrValue = getAttrValue(element, PROXY_PORT);
    boolean useSystemProxy = Boolean.parseBoolean(StringUtil.notNullize(getAttrValue(element, SYSTEM_PROXY), "false"));
    // A present but non-numeric port value makes Integer.parseInt throw NumberFormatException.
    int proxyPort = proxyPortAttrValue == null ? 3546 : Integer.parseInt(proxyPortAttrValue);

    return new TraceRunConfigurationSettings(proxyPort, hasConfig, useSystemProxy, configOrUrl, nodePath);

  }

  @Nullable
  private static String getAttrValue(Element element, String attrKey) {
    Attribute attribute = element.getAttribute(attrKey);
    return attribute != null ? attribute.getValue() : null;
  }

  public static void writeToXml(@NotNull Element element, @NotNull TraceRunConfigurationSettings settings) {
    element.setAttribute(NODE, FileUtil.toSystemIndependentName(settings.getNodePath()));
    element.setAttribute(CONFIG, settings.hasConfig() ? FileUtil.toSystemIndependentName(settings.getConfigPath()) : settings.getUrl());
    element.setAttribute(HAS_CONFIG, String.valueOf(settings.hasConfig()));
    element.setAttribute(SYSTEM_PROXY, String.valueOf(settings.isSystemProxyUsed()));
    element.setAttribute(PROXY_PORT, String.valueOf(settings.getProxyPort()));
  }
}
