/*
 * Applies proxy settings on macOS by running the proxy-osx.sh script through osascript's do shell
 * script, then rebuilds the settings that were in place before from the script's stdout. The
 * returned ProxySettings goes back to the base class, which later passes it to this same method to
 * restore them. Only three things reach the script: the auto-detect flag, the PAC URL when
 * auto-config is on, and the bypass list.
 */
package com.intellij.javascript.trace.execution.systemProxy;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class MacProxyConfigurator extends ProxyConfigurator {
  private static final Logger LOG = Logger.getInstance(MacProxyConfigurator.class);

  @NotNull
  @Override
  protected ProxySettings updateSettingsReturnExisting(@NotNull ProxySettings newSettings) throws ExecutionException {
    ProcessOutput output = ExecUtil.execAndGetOutput(Arrays.asList(ExecUtil.getOsascriptPath(), "-e", String.format(
      "do shell script \"sh \\\"%s\\\" -autod %s %s %s\"",
      getScriptPath("proxy-osx.sh"),
      newSettings.isAutoDetectUsed()
        ? "On"
        : "Off",
      newSettings.isAutoConfigUsed() && newSettings.getAutoConfigUrl() != null && !newSettings.getAutoConfigUrl().isEmpty()
        ? ("-autop " + newSettings.getAutoConfigUrl())
        : "",
      newSettings.getBypassList() != null && !newSettings.getBypassList().isEmpty()
        ? ("-bypass " + newSettings.getBypassList())
        : "")), null);

    String err = output.getStderr();
    if (err != null && !err.isEmpty()) {
      LOG.warn(err);
    }

    // the script prints the previous settings as "autoDetect;autoConfig;autoConfigUrl;bypassList"
    String proxyData = output.getStdout();
    if (proxyData != null && !proxyData.isEmpty()) {
      String[] proxyDataComps = proxyData.split(";");
      if (proxyDataComps.length == 4) {
        // Auto-detect counts as set only for "On" and auto-config only for "Yes"; a "(null)" URL
        // and an empty bypass list become null.
        boolean autoDetect = proxyDataComps[0] != null && proxyDataComps[0].equals("On");
        boolean autoConfig = proxyDataComps[1] != null && proxyDataComps[1].equals("Yes");
        String config = proxyDataComps[2] != null && !proxyDataComps[2].equals("(null)") ? proxyDataComps[2] : null;
        String bypassList = proxyDataComps[3] != null && !proxyDataComps[3].isEmpty() ? proxyDataComps[3] : null;
        return new ProxySettings(autoDetect, autoConfig, config, bypassList);
      }
    } else {
      LOG.warn("Proxy data does not have expected format: " + proxyData);
    }

    return new ProxySettings(false, false, null, null);
  }
}
