// Stand-in for the IDE platform API: the handler of an operating-system process.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Reads stdout and stderr on background threads and hands each line (with its line end) to the listeners;
 * reports the exit code once both streams are read and the process has ended.
 */
public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;
  private boolean myDestroyRecursively;

  public OSProcessHandler(Process process, String commandLine) {
    myProcess = process;
    myCommandLine = commandLine;
  }

  public void setShouldDestroyProcessRecursively(boolean destroyRecursively) {
    myDestroyRecursively = destroyRecursively;
  }

  @Override
  protected void startReading() {
    final Thread stdout = startReader(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    final Thread stderr = startReader(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread waiter = new Thread(new Runnable() {
      @Override
      public void run() {
        int exitCode;
        try {
          exitCode = myProcess.waitFor();
          stdout.join();
          stderr.join();
        }
        catch (InterruptedException e) {
          return;
        }
        notifyProcessTerminated(exitCode);
      }
    }, "wait for " + myCommandLine);
    waiter.setDaemon(true);
    waiter.start();
  }

  private Thread startReader(final InputStream stream, final Key outputType) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        StringBuilder line = new StringBuilder();
        try (Reader reader = new InputStreamReader(stream, Charset.defaultCharset())) {
          char[] buffer = new char[8192];
          for (int n; (n = reader.read(buffer)) != -1; ) {
            for (int i = 0; i < n; i++) {
              line.append(buffer[i]);
              if (buffer[i] == '\n') {
                notifyTextAvailable(line.toString(), outputType);
                line.setLength(0);
              }
            }
          }
        }
        catch (IOException ignored) {
          // the stream is closed when the process is destroyed
        }
        if (line.length() > 0) notifyTextAvailable(line.toString(), outputType);
      }
    }, outputType + " of " + myCommandLine);
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  /** Ends the process, and first its descendants when destroying recursively. */
  @Override
  public void destroyProcess() {
    if (myDestroyRecursively) {
      myProcess.toHandle().descendants().forEach(ProcessHandle::destroy);
    }
    myProcess.destroy();
  }
}
