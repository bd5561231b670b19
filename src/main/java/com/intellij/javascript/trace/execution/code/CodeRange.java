/*
 * Stores a source span as start and end rows and columns, with rows counted from 1, and converts
 * it to editor offsets. Equality and hashing use all four numbers.
 */
package com.intellij.javascript.trace.execution.code;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

public class CodeRange {
  public static final CodeRange ZERO_RANGE = new CodeRange(0, 0, 0, 0);
  private int myRowStart;
  private int myRowEnd;
  private int myColStart;
  private int myColEnd;

  /**
   * The arguments give both rows first and then both columns, not start and end pairs.
   */
  public CodeRange(int rowStart, int rowEnd, int colStart, int colEnd) {
    myRowStart = rowStart;
    myRowEnd = rowEnd;
    myColStart = colStart;
    myColEnd = colEnd;
  }

  public int getRowStart() {
    return myRowStart;
  }

  public int getRowEnd() {
    return myRowEnd;
  }

  public int getColStart() {
    return myColStart;
  }

  public int getColEnd() {
    return myColEnd;
  }


  public TextRange convertToTextRange(Document document) {
    int rowStart = getRowStart() - 1;
    int rowEnd = getRowEnd() - 1;
    if (rowStart >= 0 && rowEnd >= 0) {
      return new TextRange(document.getLineStartOffset(rowStart) + getColStart(), document.getLineStartOffset(rowEnd) + getColEnd());
    }
    else {
      return new TextRange(0, 0);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CodeRange range = (CodeRange)o;

    if (myColEnd != range.myColEnd) return false;
    if (myColStart != range.myColStart) return false;
    if (myRowEnd != range.myRowEnd) return false;
    if (myRowStart != range.myRowStart) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = myRowStart;
    result = 31 * result + myRowEnd;
    result = 31 * result + myColStart;
    result = 31 * result + myColEnd;
    return result;
  }
}
