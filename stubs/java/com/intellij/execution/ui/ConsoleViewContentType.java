// Stand-in for the IDE platform API: the kind (and colour) of console text.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;

import java.awt.Color;

/** A named kind of console text with its foreground colour. */
public class ConsoleViewContentType {
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT", Color.BLACK);
  public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT", new Color(0xCC, 0, 0));
  public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT", new Color(0, 0x66, 0x99));

  private final String myName;
  private final Color myColor;

  public ConsoleViewContentType(String name, Color color) {
    myName = name;
    myColor = color;
  }

  public Color getColor() {
    return myColor;
  }

  /** STDERR is error output, SYSTEM system output, anything else normal output. */
  public static ConsoleViewContentType getConsoleViewType(Key outputType) {
    if (ProcessOutputTypes.STDERR.equals(outputType)) return ERROR_OUTPUT;
    if (ProcessOutputTypes.SYSTEM.equals(outputType)) return SYSTEM_OUTPUT;
    return NORMAL_OUTPUT;
  }

  @Override
  public String toString() {
    return myName;
  }
}
