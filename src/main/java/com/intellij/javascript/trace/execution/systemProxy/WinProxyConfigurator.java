/*
 * Reads the current-user DefaultConnectionSettings registry value with reg query and returns it in
 * the data field of a blank ProxySettings. Then, if the new settings carry data, it overwrites
 * that value with reg add. The query runs before the add, so the returned value is the one in
 * place before this call, and the base class later passes it back here to restore it. Temp
 * settings first get their data built from their port.
 */
package com.intellij.javascript.trace.execution.systemProxy;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WinProxyConfigurator extends ProxyConfigurator {
  private static final Logger LOG = Logger.getInstance(WinProxyConfigurator.class);

  private static final String PROXY_SETTINGS_REGISTRY_PATH = "HKEY_CURRENT_USER\\" + "Software\\Microsoft\\Windows\\" +
      "CurrentVersion\\Internet Settings\\Connections";
  private static final String PROXY_SETTINGS_REGISTRY_KEY = "DefaultConnectionSettings";

  @NotNull
  @Override
  protected ProxySettings updateSettingsReturnExisting(@NotNull ProxySettings newSettings) throws ExecutionException {
    if (newSettings.isTempSettings()) {
      // binary registry value: proxy server on localhost with the loopback bypass entry
      final String proxy = String.format("localhost:%s", newSettings.getPort());
      // The hex string is a fixed header, the proxy length as two hex digits, the proxy text's
      // bytes in hex, a fixed separator, then the bypass entry's bytes in hex. For port 8080 the
      // proxy is localhost:8080, so the length part is 0e. Padding to 40 digits and then trimming
      // leading zeros leaves just the bytes' hex.
      newSettings.setData("460000000000000003000000" +
          String.format("%02x", 0xFF & proxy.length()) + "000000" +
          StringUtil.trimLeading(String.format("%040x", new BigInteger(1, proxy.getBytes())), '0') + "0B000000" +
          StringUtil.trimLeading(String.format("%040x", new BigInteger(1, "<-loopback>".getBytes())), '0'));

      LOG.info("Temp proxy settings: " + newSettings.getData());
    }

    ProxySettings existingSettings = new ProxySettings();

    String newProxyData = newSettings.getData();
    List<String> commandList = new ArrayList<String>();
    commandList.add("cmd.exe");
    commandList.add("/c");
    commandList.add("reg");
    commandList.add("query");
    commandList.add(PROXY_SETTINGS_REGISTRY_PATH);
    commandList.add("/v");
    commandList.add(PROXY_SETTINGS_REGISTRY_KEY);

    ProcessOutput output = ExecUtil.execAndGetOutput(commandList, null);

    String err = output.getStderr();
    if (err != null && !err.isEmpty()) {
      LOG.warn(err);
    }

    String proxyData = output.getStdout();
    if (proxyData != null && !proxyData.isEmpty()) {
      LOG.info(proxyData);
      // The value's data is taken as the last space-separated token of the query output.
      proxyData = proxyData.substring(proxyData.lastIndexOf(" ") + 1).trim();
      existingSettings.setData(proxyData);
    } else {
      LOG.warn("Proxy data registry value does not exist");
    }

    // With no data, as on a restore whose earlier query found nothing, the registry is left as it
    // is; /f makes reg overwrite without prompting.
    if (newProxyData != null && !newProxyData.isEmpty()) {
      commandList.clear();
      commandList.add("cmd.exe");
      commandList.add("/c");
      commandList.add("reg");
      commandList.add("add");
      commandList.add(PROXY_SETTINGS_REGISTRY_PATH);
      commandList.add("/v");
      commandList.add(PROXY_SETTINGS_REGISTRY_KEY);
      commandList.add("/t");
      commandList.add("REG_BINARY");
      commandList.add("/d");
      commandList.add(newProxyData);
      commandList.add("/f");
      output = ExecUtil.execAndGetOutput(commandList, null);

      err = output.getStderr();
      if (err != null && !err.isEmpty()) {
        LOG.warn(err);
      }

      LOG.info(output.getStdout());
    }

    return existingSettings;
  }
}
