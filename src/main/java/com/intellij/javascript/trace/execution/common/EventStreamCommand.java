package com.intellij.javascript.trace.execution.common;

/**
 * JavaScript to run in the page of one event stream, for example "window.location.reload();".
 */
public class EventStreamCommand {
  private final String myStreamId;
  private final String myCommand;

  public EventStreamCommand(String streamId, String command) {
    myStreamId = streamId;
    myCommand = command;
  }

  public String getStreamId() {
    return myStreamId;
  }

  public String getCommand() {
    return myCommand;
  }
}
