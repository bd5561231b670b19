/*
 * Holds one trace run configuration's settings: the Node interpreter path, the trace server port,
 * the system proxy flag, and either a config file path or a URL. The constructor takes a single
 * configPathOrUrl and stores it as one or the other depending on hasConfig, leaving the other as
 * "". There are no setters, so a new object is built for each change.
 */
package com.intellij.javascript.trace.execution;

import org.jetbrains.annotations.NotNull;

public class TraceRunConfigurationSettings {
  private final String myConfigPath;
  private final int myProxyPort;
  private boolean myHasConfig;
  private boolean myUseSystemProxy;
  private String myNodePath;
  private final String myUrl;

  public TraceRunConfigurationSettings(int proxyPort,
                                       boolean hasConfig,
                                       boolean useSystemProxy,
                                       @NotNull String configPathOrUrl,
                                       @NotNull String nodePath) {
    this.myProxyPort = proxyPort;
    this.myHasConfig = hasConfig;
    this.myUseSystemProxy = useSystemProxy;
    this.myNodePath = nodePath;
    if (hasConfig) {
      this.myConfigPath = configPathOrUrl;
      this.myUrl = "";
    } else {
      this.myUrl = configPathOrUrl;
      this.myConfigPath = "";
    }
  }

  @NotNull
  public String getConfigPath() {
    return this.myConfigPath;
  }

  public int getProxyPort() {
    return this.myProxyPort;
  }

  @NotNull
  public String getUrl() {
    return this.myUrl;
  }

  public boolean hasConfig() {
    return this.myHasConfig;
  }

  /**
   * The value is returned as given to the constructor, and the editor and XML reader pass "" when
   * no path is set.
   */
  public String getNodePath() {
    return this.myNodePath;
  }

  public boolean isSystemProxyUsed() {
    return this.myUseSystemProxy;
  }
}
