package com.intellij.javascript.trace.execution.systemProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * On Linux, requestStart switches the GNOME proxy to the server's PAC through proxy-nix.sh and requestStop
 * restores the previous mode and URL. gsettings uses its keyfile backend in a temporary folder: the configurator runs
 * in a child JVM with that environment, which its script process inherits.
 */
public class ProxyConfiguratorTest {
  @Rule
  public TemporaryFolder myTemp = new TemporaryFolder();

  @Test(timeout = 60000)
  public void startSwitchesToThePacAndStopRestoresTheProxy() throws Exception {
    assertEquals("'auto' 'http://localhost:3644/spy-js-proxy.pac'\n'manual' 'http://old/proxy.pac'\n",
                 runStartAndStop());
  }

  /** With no script output the previous settings are unknown: the stop still ends cleanly. */
  @Test(timeout = 60000)
  public void stopAfterAStartWithNoScriptOutputEndsCleanly() throws Exception {
    assertEquals("'manual' 'http://old/proxy.pac'\n'manual' 'http://old/proxy.pac'\n",
                 runStartAndStop("-Dtrace.server.dir=" + myTemp.newFolder()));
  }

  /** Runs main in a child JVM with the given options, on a proxy set to manual mode; returns the printed settings. */
  private String runStartAndStop(String... options) throws Exception {
    File config = myTemp.getRoot();
    gsettings(config, "set", "mode", "manual");
    gsettings(config, "set", "autoconfig-url", "http://old/proxy.pac");

    List<String> command = new ArrayList<>(Arrays.asList(options));
    command.add(0, new File(System.getProperty("java.home"), "bin/java").getPath());
    command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), getClass().getName()));
    ProcessBuilder child = new ProcessBuilder(command);
    setEnvironment(child.environment(), config);
    Process process = child.redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(output, 0, process.waitFor());
    return output.replaceAll("(?m)^(?!').*\n", "");
  }

  /** In the child JVM: start and stop for one port, printing the proxy settings after each. */
  public static void main(String[] args) throws Exception {
    ProxyConfigurator.getInstance().requestStart(3644);
    System.out.println(gsettings(null, "get", "mode") + " " + gsettings(null, "get", "autoconfig-url"));
    ProxyConfigurator.getInstance().requestStop(3644);
    System.out.println(gsettings(null, "get", "mode") + " " + gsettings(null, "get", "autoconfig-url"));
  }

  private static String gsettings(File config, String... args) throws Exception {
    String[] command = new String[args.length + 2];
    command[0] = "gsettings";
    command[1] = args[0];
    command[2] = "org.gnome.system.proxy";
    System.arraycopy(args, 1, command, 3, args.length - 1);
    ProcessBuilder builder = new ProcessBuilder(command);
    if (config != null) setEnvironment(builder.environment(), config);
    Process process = builder.start();
    String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    assertEquals(0, process.waitFor());
    return output;
  }

  private static void setEnvironment(Map<String, String> environment, File config) {
    environment.put("GSETTINGS_BACKEND", "keyfile");
    environment.put("XDG_CONFIG_HOME", config.getPath());
  }
}
