/*
 * Keeps one OS-specific configurator that points the system proxy at a local PAC URL while start
 * requests for one port are open, and puts the earlier settings back when the last of them stops.
 * The synchronized requestStart and requestStop share the saved settings, the active port and a
 * request count. The first start keeps what updateSettingsReturnExisting returns, and the final
 * stop hands that back to the same method.
 */
package com.intellij.javascript.trace.execution.systemProxy;

import com.intellij.execution.ExecutionException;
import com.intellij.javascript.trace.execution.Utils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import org.jetbrains.annotations.NotNull;

public abstract class ProxyConfigurator {

  /**
   * On other systems the anonymous configurator changes nothing and returns its input.
   */
  private static final ProxyConfigurator ourInstance = SystemInfo.isMac
      ? new MacProxyConfigurator()
      : SystemInfo.isWindows
        ? new WinProxyConfigurator()
        : (SystemInfo.isLinux
          ? new LinuxProxyConfigurator() : new ProxyConfigurator() {
          @NotNull
          @Override
          protected ProxySettings updateSettingsReturnExisting(@NotNull ProxySettings newSettings) throws ExecutionException {
            return newSettings;
          }
        });

  private static final Logger LOG = Logger.getInstance(ProxyConfigurator.class);

  private ProxySettings mySettings;
  private Integer myPort;

  private int myStartRequestCount = 0;

  public static ProxyConfigurator getInstance() {
    return ourInstance;
  }

  public synchronized void requestStart(int port) {
    if (myPort == null) {
      try {
        mySettings = updateSettingsReturnExisting(new ProxySettings(port));
        myPort = port;
      } catch (ExecutionException e) {
        LOG.error(e);
      }
    }
    // A failed apply leaves myPort null, so nothing is counted and the next start tries again; a
    // start for another port while one is active is ignored.
    if (myPort != null && myPort == port) {
      myStartRequestCount++;
    }
  }

  public synchronized void requestStop(int port) {
    if (myPort != null && myPort == port) {
      myStartRequestCount--;
      // Two starts on 8080 give a count of 2, so only the second stop restores; myPort is cleared
      // even if the restore fails.
      if (myStartRequestCount == 0) {
        try {
          updateSettingsReturnExisting(mySettings);
        } catch (ExecutionException e) {
          LOG.error(e);
        }
        myPort = null;
      }
    }
  }

  @NotNull
  protected abstract ProxySettings updateSettingsReturnExisting(@NotNull ProxySettings newSettings) throws ExecutionException;

  protected String getScriptPath(@NotNull String scriptName) {
    return Utils.getServerScriptPath(scriptName, true);
  }

}
