// Stand-in for the IDE platform API: the children computed for a node.
package com.intellij.xdebugger.frame;

import java.util.ArrayList;
import java.util.List;

/** Named values in order. */
public class XValueChildrenList {
  private final List<XNamedValue> myValues = new ArrayList<XNamedValue>();

  public XValueChildrenList() {
  }

  public void add(XNamedValue value) {
    myValues.add(value);
  }

  public int size() {
    return myValues.size();
  }

  public XNamedValue getValue(int index) {
    return myValues.get(index);
  }
}
