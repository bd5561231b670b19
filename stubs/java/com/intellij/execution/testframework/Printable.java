// Stand-in for the IDE platform API: something that prints itself on a printer.
package com.intellij.execution.testframework;

/** Prints its content on the given printer. */
public interface Printable {
  void printOn(Printer printer);
}
