package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;

import org.json.JSONObject;

/**
 * First or last entry of an event, with what started the event: a page event (its JSON, with at
 * least "type"), a setTimeout or a setInterval callback. None of them is set for a script load.
 */
public class StackEntry extends StackEntryBase {
  private final JSONObject myPageEvent;
  private final boolean myIsFromSetTimeout;
  private final boolean myIsFromSetInterval;

  public StackEntry(StaticCodeElement element, JSONObject pageEvent, boolean isFromSetTimeout, boolean isFromSetInterval,
                    double time, Object objDump) {
    super(element, time, objDump);
    myPageEvent = pageEvent;
    myIsFromSetTimeout = isFromSetTimeout;
    myIsFromSetInterval = isFromSetInterval;
  }

  /**
   * Null when the event was not started by a page event.
   */
  public JSONObject getPageEvent() {
    return myPageEvent;
  }

  public boolean isFromSetTimeout() {
    return myIsFromSetTimeout;
  }

  public boolean isFromSetInterval() {
    return myIsFromSetInterval;
  }
}
