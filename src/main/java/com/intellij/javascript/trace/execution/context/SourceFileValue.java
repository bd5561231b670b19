/*
 * Shows one event file as a childless tree value, named by its short file name, with the file's
 * colour icon and the full file string as its value.
 */
package com.intellij.javascript.trace.execution.context;

import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.common.FileColor;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XRegularValuePresentation;

import org.jetbrains.annotations.NotNull;

/**
 * One file of an event: its short name, its colour and its full URL.
 */
public class SourceFileValue extends XNamedValue {
  private final String myFile;

  public SourceFileValue(String file) {
    // Only the name shown before the value is shortened; the full string is kept for the icon and
    // the value text.
    super(Utils.getShortFileName(file));
    myFile = file;
  }

  @Override
  public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
    // The last argument false tells the node it has no children, so it gets no expand handle.
    node.setPresentation(FileColor.getIcon(myFile), new XRegularValuePresentation(myFile, null), false);
  }
}
