// Stand-in for the IDE platform API: a line and column in an editor.
package com.intellij.openapi.editor;

/**
 * A 0-based line and column.
 */
public class LogicalPosition {
  public final int line;
  public final int column;

  public LogicalPosition(int line, int column) {
    this.line = line;
    this.column = column;
  }

  @Override
  public String toString() {
    return "LogicalPosition(" + line + ", " + column + ")";
  }
}
