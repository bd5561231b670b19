// Stand-in for the IDE platform API: a target of printables.
package com.intellij.execution.testframework;

import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.ui.ConsoleViewContentType;

/** Takes text, hyperlinks and new printables. */
public interface Printer {
  void print(String text, ConsoleViewContentType contentType);

  void printHyperlink(String text, HyperlinkInfo info);

  /** A printable that has become available; the printer prints it. */
  void onNewAvailable(Printable printable);
}
