/*
 * Identifies an event by a stream id and a numeric event id. Equality and hashing use both values,
 * so equal pairs merge as keys in hash sets and maps.
 */
package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

public class EventMetadata {
  private String myStreamId;
  private long myEventId;


  public EventMetadata(@NotNull String streamId, long eventId) {
    myStreamId = streamId;
    myEventId = eventId;
  }

  public String getStreamId() {
    return myStreamId;
  }

  public long getEventId() {
    return myEventId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    EventMetadata that = (EventMetadata)o;

    if (myEventId != that.myEventId) return false;
    //noinspection RedundantIfStatement
    if (!myStreamId.equals(that.myStreamId)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = myStreamId.hashCode();
    // Folds the 64-bit id into 32 bits by XORing its high and low halves.
    result = 31 * result + (int)(myEventId ^ (myEventId >>> 32));
    return result;
  }
}
