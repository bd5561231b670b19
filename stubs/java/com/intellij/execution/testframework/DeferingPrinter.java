// Stand-in for the IDE platform API: a printer that keeps what it gets until a real printer is set.
package com.intellij.execution.testframework;

import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.ui.ConsoleViewContentType;

import java.util.ArrayList;
import java.util.List;

/** Collects printables; setPrinter prints the collected ones on the printer and passes later ones straight on. */
public class DeferingPrinter implements Printer {
  private final List<Printable> myPrintables = new ArrayList<Printable>();
  private Printer myPrinter;

  public DeferingPrinter() {
  }

  public synchronized void setPrinter(Printer printer) {
    myPrinter = printer;
    for (Printable printable : myPrintables) {
      printable.printOn(printer);
    }
    myPrintables.clear();
  }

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
    if (myPrinter != null) {
      printable.printOn(myPrinter);
    }
    else {
      myPrintables.add(printable);
    }
  }
}
