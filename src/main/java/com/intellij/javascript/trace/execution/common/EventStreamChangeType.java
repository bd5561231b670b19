package com.intellij.javascript.trace.execution.common;

/**
 * What happened to an event stream (a traced page load).
 */
public enum EventStreamChangeType {
  INTERRUPTED,
  EXPIRED,
  ACTIVATED
}
