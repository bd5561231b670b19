package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticUnknownElement;

/**
 * One recorded entry of an event: the executed code element, its time stamp in milliseconds (NaN
 * when absent) and the dumped value, if any. A compact entry has only an id; its element is
 * StaticUnknownElement until the statement is fetched by that id.
 */
public class StackEntryBase {
  private final StaticCodeElement myElement;
  private final double myTimeStamp;
  private final Object myObjDump;
  private final int myId;

  public StackEntryBase(StaticCodeElement element, double time, Object objDump) {
    myElement = element;
    myTimeStamp = time;
    myObjDump = objDump;
    myId = -1;
  }

  public StackEntryBase(int id) {
    myElement = StaticUnknownElement.INSTANCE;
    myTimeStamp = Double.NaN;
    myObjDump = null;
    myId = id;
  }

  public StaticCodeElement getStaticCodeElement() {
    return myElement;
  }

  public Object getObjDump() {
    return myObjDump;
  }

  public double getTimeStamp() {
    return myTimeStamp;
  }

  /**
   * The id of a compact entry; -1 for a full entry.
   */
  public int getId() {
    return myId;
  }
}
