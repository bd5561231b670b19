// Stand-in for the IDE platform API: runs a command and collects its output.
package com.intellij.execution.util;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

/** Runs a process to its end and returns what it printed. */
public final class ExecUtil {
  private ExecUtil() {
  }

  /** workDir may be null for the current folder. */
  public static ProcessOutput execAndGetOutput(List<String> command, String workDir) throws ExecutionException {
    GeneralCommandLine commandLine = new GeneralCommandLine(command);
    commandLine.setWorkDirectory(workDir);
    return execAndGetOutput(commandLine);
  }

  public static ProcessOutput execAndGetOutput(GeneralCommandLine commandLine) throws ExecutionException {
    final Process process = commandLine.createProcess();
    final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
    Thread stderrReader = new Thread(new Runnable() {
      @Override
      public void run() {
        copy(process.getErrorStream(), stderr);
      }
    }, "stderr of " + commandLine.getCommandLineString());
    stderrReader.start();
    ByteArrayOutputStream stdout = new ByteArrayOutputStream();
    copy(process.getInputStream(), stdout);
    try {
      stderrReader.join();
      process.waitFor();
      Charset charset = Charset.defaultCharset();
      return new ProcessOutput(new String(stdout.toByteArray(), charset), new String(stderr.toByteArray(), charset));
    }
    catch (InterruptedException e) {
      process.destroy();
      Thread.currentThread().interrupt();
      throw new ExecutionException("Interrupted while running " + commandLine.getCommandLineString(), e);
    }
  }

  public static String getOsascriptPath() {
    return "/usr/bin/osascript";
  }

  private static void copy(InputStream in, ByteArrayOutputStream out) {
    byte[] buffer = new byte[8192];
    try {
      for (int n; (n = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
    }
    catch (IOException ignored) {
      // the stream closes when the process ends; what was read so far is kept
    }
  }
}
