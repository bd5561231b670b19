// Stand-in for the IDE platform API: the text console (a JTextPane in a scroll pane).
package com.intellij.execution.impl;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.ObservableConsoleView;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Printed text is appended to the document on the event thread, in the order printed and in its
 * content type's colour. Output cannot be paused and nothing is held back; hyperlinks print as plain
 * text; filters, the help id and change listeners are not used.
 */
public class ConsoleViewImpl implements ConsoleView, ObservableConsoleView {
  private final JTextPane myTextPane = new JTextPane();
  private final JPanel myComponent = new JPanel(new BorderLayout());

  public ConsoleViewImpl(Project project) {
    myTextPane.setEditable(false);
    myComponent.add(new JScrollPane(myTextPane), BorderLayout.CENTER);
  }

  @Override
  public void print(final String text, ConsoleViewContentType contentType) {
    final SimpleAttributeSet attributes = new SimpleAttributeSet();
    StyleConstants.setForeground(attributes, contentType.getColor());
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        StyledDocument document = myTextPane.getStyledDocument();
        try {
          document.insertString(document.getLength(), text, attributes);
        }
        catch (BadLocationException e) {
          throw new IllegalStateException(e);
        }
        myTextPane.setCaretPosition(document.getLength());
      }
    });
  }

  @Override
  public void printHyperlink(String hyperlinkText, HyperlinkInfo info) {
    print(hyperlinkText, ConsoleViewContentType.NORMAL_OUTPUT);
  }

  /** Empties the document after the text printed so far. */
  @Override
  public void clear() {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        myTextPane.setText("");
      }
    });
  }

  @Override
  public void scrollTo(final int offset) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        myTextPane.setCaretPosition(Math.max(0, Math.min(offset, myTextPane.getDocument().getLength())));
      }
    });
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        print(event.getText(), ConsoleViewContentType.getConsoleViewType(outputType));
      }
    });
  }

  @Override
  public void setOutputPaused(boolean value) {
  }

  @Override
  public boolean isOutputPaused() {
    return false;
  }

  @Override
  public boolean hasDeferredOutput() {
    return false;
  }

  /** Runs the runnable on the event thread once the text printed so far is shown. */
  @Override
  public void performWhenNoDeferredOutput(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  @Override
  public void setHelpId(String helpId) {
  }

  @Override
  public void addMessageFilter(Filter filter) {
  }

  /** The length of the text shown. */
  @Override
  public int getContentSize() {
    return myTextPane.getDocument().getLength();
  }

  @Override
  public boolean canPause() {
    return false;
  }

  @Override
  public AnAction[] createConsoleActions() {
    return AnAction.EMPTY_ARRAY;
  }

  @Override
  public void allowHeavyFilters() {
  }

  @Override
  public void addChangeListener(ChangeListener listener, Disposable parent) {
  }

  @Override
  public JComponent getComponent() {
    return myComponent;
  }

  @Override
  public JComponent getPreferredFocusableComponent() {
    return myTextPane;
  }

  @Override
  public void dispose() {
  }
}
