/*
 * Holds one proxy configuration plus a temp marker, a port, and a free-form data string that each
 * platform configurator fills with its own raw state.
 */
package com.intellij.javascript.trace.execution.systemProxy;

public class ProxySettings {
  private final boolean myAutoDetect;
  private final boolean myUseAutoConfig;
  private String myAutoConfigUrl;
  private final String myBypassList;

  private boolean myTempSettings;
  /**
   * Linux stores the captured proxy mode here and Windows the hex registry value.
   */
  private String myData;
  private Integer myPort;

  public ProxySettings(boolean autoDetect, boolean useAutoConfig, String autoConfigUrl, String bypassList) {
    myAutoDetect = autoDetect;
    myUseAutoConfig = useAutoConfig;
    myAutoConfigUrl = autoConfigUrl;
    myBypassList = bypassList;
  }

  public ProxySettings(int port) {
    this(false, true, "http://localhost:" + port + "/spy-js-proxy.pac", "");
    myPort = port;
    myTempSettings = true;
  }

  /**
   * Windows uses this empty instance to carry the registry value it captured.
   */
  public ProxySettings() {
    this(false, false, "", "");
  }

  public boolean isAutoDetectUsed() {
    return myAutoDetect;
  }

  public boolean isAutoConfigUsed() {
    return myUseAutoConfig;
  }

  public String getBypassList() {
    return myBypassList;
  }

  public String getAutoConfigUrl() {
    return myAutoConfigUrl;
  }

  public boolean isTempSettings() {
    return myTempSettings;
  }

  public String getData() {
    return myData;
  }

  public void setData(String data) {
    myData = data;
  }

  public Integer getPort() {
    return myPort;
  }
}
