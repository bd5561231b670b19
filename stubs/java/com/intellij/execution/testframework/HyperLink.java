// Stand-in for the IDE platform API: a printable hyperlink.
package com.intellij.execution.testframework;

import com.intellij.execution.filters.HyperlinkInfo;

/** Prints its text as a link to its info. */
public class HyperLink implements Printable {
  private final String myText;
  private final HyperlinkInfo myInfo;

  public HyperLink(String text, HyperlinkInfo info) {
    myText = text;
    myInfo = info;
  }

  @Override
  public void printOn(Printer printer) {
    printer.printHyperlink(myText, myInfo);
  }
}
