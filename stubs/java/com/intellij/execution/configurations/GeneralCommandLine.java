// Stand-in for the IDE platform API: a command line that starts a real process.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** An executable and its parameters, started with ProcessBuilder. */
public class GeneralCommandLine {
  private String myExePath;
  private final List<String> myParameters = new ArrayList<String>();
  private File myWorkDirectory;

  public GeneralCommandLine() {
  }

  /**
   * An empty list throws IndexOutOfBoundsException in this stub, unlike the platform class, which
   * leaves the executable unset.
   */
  public GeneralCommandLine(List<String> command) {
    myExePath = command.get(0);
    myParameters.addAll(command.subList(1, command.size()));
  }

  public void setExePath(String exePath) {
    myExePath = exePath;
  }

  public void addParameter(String parameter) {
    myParameters.add(parameter);
  }

  public void setWorkDirectory(String path) {
    myWorkDirectory = path == null ? null : new File(path);
  }

  public List<String> getCommandLineList() {
    List<String> command = new ArrayList<String>();
    command.add(myExePath);
    command.addAll(myParameters);
    return command;
  }

  /** The command as one line, parameters with spaces quoted. */
  public String getCommandLineString() {
    StringBuilder builder = new StringBuilder();
    for (String part : getCommandLineList()) {
      if (builder.length() > 0) builder.append(' ');
      builder.append(part.contains(" ") ? '"' + part + '"' : part);
    }
    return builder.toString();
  }

  public Process createProcess() throws ExecutionException {
    if (myExePath == null || myExePath.isEmpty()) {
      throw new ExecutionException("No executable given");
    }
    try {
      // A missing work directory fails here only through ProcessBuilder's IOException.
      return new ProcessBuilder(getCommandLineList()).directory(myWorkDirectory).start();
    }
    catch (IOException e) {
      throw new ExecutionException("Cannot run " + getCommandLineString() + ": " + e.getMessage(), e);
    }
  }
}
