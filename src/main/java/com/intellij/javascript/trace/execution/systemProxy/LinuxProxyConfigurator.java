package com.intellij.javascript.trace.execution.systemProxy;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class LinuxProxyConfigurator extends ProxyConfigurator {
  private static final Logger LOG = Logger.getInstance(LinuxProxyConfigurator.class);

  @NotNull
  @Override
  protected ProxySettings updateSettingsReturnExisting(@NotNull ProxySettings newSettings) throws ExecutionException {
    // Temporary settings send mode "auto"; a restore sends back the mode captured earlier via
    // setData, or "none" for the fallback settings, which captured no mode and use no proxy. An
    // empty or null URL is passed as the literal "''".
    ProcessOutput output = ExecUtil.execAndGetOutput(Arrays.asList("sh", getScriptPath(
      "proxy-nix.sh"), "-autom", newSettings.isTempSettings() ? "auto" : newSettings.getData() != null ? newSettings.getData() : "none", "-autou", newSettings.getAutoConfigUrl() != null && !newSettings.getAutoConfigUrl().isEmpty() ? newSettings.getAutoConfigUrl() : "''"), null);

    String err = output.getStderr();
    if (err != null && !err.isEmpty()) {
      LOG.warn(err);
    }

    // the script prints the previous settings as "mode;autoConfigUrl"
    String proxyData = output.getStdout();
    if (proxyData != null && !proxyData.isEmpty()) {
      String[] proxyDataComps = proxyData.split(";");
      // Only exactly two fields are accepted; any other count falls through to the empty fallback
      // below.
      if (proxyDataComps.length == 2) {
        String mode = proxyDataComps[0];
        String config = proxyDataComps[1];

        // The mode goes into data so that restoring passes it back through -autom.
        ProxySettings existingSettings = new ProxySettings(false, false, config, "");
        existingSettings.setData(mode);

        return existingSettings;
      }
    } else {
      LOG.warn("Proxy data does not have expected format: " + proxyData);
    }

    return new ProxySettings(false, false, null, null);
  }
}
