// Stand-in for the IDE platform API: a printer that collects what it gets.
package com.intellij.execution.testframework;

import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.ui.ConsoleViewContentType;

import java.util.ArrayList;
import java.util.List;

/** Collects the printables; nothing here passes them on to a real printer. */
public class DeferingPrinter implements Printer {
  private final List<Printable> myPrintables = new ArrayList<Printable>();

  @Override
  public void print(final String text, final ConsoleViewContentType contentType) {
    onNewAvailable(new Printable() {
      @Override
      public void printOn(Printer printer) {
        printer.print(text, contentType);
      }
    });
  }

  @Override
  public void printHyperlink(String text, HyperlinkInfo info) {
    onNewAvailable(new HyperLink(text, info));
  }

  @Override
  public synchronized void onNewAvailable(Printable printable) {
    myPrintables.add(printable);
  }
}
