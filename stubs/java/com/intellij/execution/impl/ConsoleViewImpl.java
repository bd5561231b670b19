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
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Printed text is queued (deferred) and appended to the document on the event thread, in its content type's
 * colour; while output is paused it stays queued.
 */
public class ConsoleViewImpl implements ConsoleView, ObservableConsoleView {
  private static final String HYPERLINK_ATTRIBUTE = "hyperlink";

  private final Project myProject;
  private final JTextPane myTextPane = new JTextPane();
  private final JPanel myComponent = new JPanel(new BorderLayout());
  private final List<Object[]> myDeferred = new ArrayList<Object[]>();
  private final List<Runnable> myWhenNoDeferredOutput = new ArrayList<Runnable>();
  private final List<ChangeListener> myChangeListeners = new CopyOnWriteArrayList<ChangeListener>();
  private final List<Filter> myFilters = new ArrayList<Filter>();
  private boolean myFlushScheduled;
  private boolean myPaused;
  private int myContentSize;
  private String myHelpId;

  public ConsoleViewImpl(Project project) {
    myProject = project;
    myTextPane.setEditable(false);
    myComponent.add(new JScrollPane(myTextPane), BorderLayout.CENTER);
    myTextPane.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int offset = myTextPane.viewToModel2D(e.getPoint());
        if (offset < 0) return;
        Object info = myTextPane.getStyledDocument().getCharacterElement(offset).getAttributes().getAttribute(HYPERLINK_ATTRIBUTE);
        if (info instanceof HyperlinkInfo) ((HyperlinkInfo)info).navigate(myProject);
      }
    });
  }

  @Override
  public void print(String text, ConsoleViewContentType contentType) {
    SimpleAttributeSet attributes = new SimpleAttributeSet();
    StyleConstants.setForeground(attributes, contentType.getColor());
    addDeferred(text, attributes, contentType);
  }

  @Override
  public void printHyperlink(String hyperlinkText, HyperlinkInfo info) {
    SimpleAttributeSet attributes = new SimpleAttributeSet();
    StyleConstants.setForeground(attributes, Color.BLUE);
    StyleConstants.setUnderline(attributes, true);
    attributes.addAttribute(HYPERLINK_ATTRIBUTE, info);
    addDeferred(hyperlinkText, attributes, ConsoleViewContentType.NORMAL_OUTPUT);
  }

  private void addDeferred(String text, AttributeSet attributes, ConsoleViewContentType contentType) {
    synchronized (myDeferred) {
      myDeferred.add(new Object[]{text, attributes, contentType});
      myContentSize += text.length();
      scheduleFlush();
    }
  }

  private void scheduleFlush() {
    if (myFlushScheduled || myPaused) return;
    myFlushScheduled = true;
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        flush();
      }
    });
  }

  private void flush() {
    List<Object[]> chunks;
    List<Runnable> whenDone;
    synchronized (myDeferred) {
      myFlushScheduled = false;
      if (myPaused) return;
      chunks = new ArrayList<Object[]>(myDeferred);
      myDeferred.clear();
      whenDone = new ArrayList<Runnable>(myWhenNoDeferredOutput);
      myWhenNoDeferredOutput.clear();
    }
    StyledDocument document = myTextPane.getStyledDocument();
    Set<ConsoleViewContentType> types = new LinkedHashSet<ConsoleViewContentType>();
    for (Object[] chunk : chunks) {
      try {
        if (chunk[0] == null) {
          document.remove(0, document.getLength());
          continue;
        }
        document.insertString(document.getLength(), (String)chunk[0], (AttributeSet)chunk[1]);
      }
      catch (BadLocationException e) {
        throw new IllegalStateException(e);
      }
      types.add((ConsoleViewContentType)chunk[2]);
    }
    if (!types.isEmpty()) {
      myTextPane.setCaretPosition(document.getLength());
      for (ChangeListener listener : myChangeListeners) {
        listener.contentAdded(types);
      }
    }
    for (Runnable runnable : whenDone) {
      runnable.run();
    }
  }

  /** Drops the queued text and, in order with the queue, empties the document. */
  @Override
  public void clear() {
    synchronized (myDeferred) {
      myDeferred.clear();
      myDeferred.add(new Object[]{null, null, null});
      myContentSize = 0;
      scheduleFlush();
    }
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
    synchronized (myDeferred) {
      myPaused = value;
      if (!value && !myDeferred.isEmpty()) scheduleFlush();
    }
  }

  @Override
  public boolean isOutputPaused() {
    synchronized (myDeferred) {
      return myPaused;
    }
  }

  @Override
  public boolean hasDeferredOutput() {
    synchronized (myDeferred) {
      return !myDeferred.isEmpty();
    }
  }

  /** Runs the runnable now if all printed text is shown, else on the event thread once it is. */
  @Override
  public void performWhenNoDeferredOutput(Runnable runnable) {
    synchronized (myDeferred) {
      if (!myDeferred.isEmpty()) {
        myWhenNoDeferredOutput.add(runnable);
        return;
      }
    }
    runnable.run();
  }

  @Override
  public void setHelpId(String helpId) {
    myHelpId = helpId;
  }

  @Override
  public void addMessageFilter(Filter filter) {
    myFilters.add(filter);
  }

  /** The length of all text printed since the last clear, shown or not yet. */
  @Override
  public int getContentSize() {
    synchronized (myDeferred) {
      return myContentSize;
    }
  }

  @Override
  public boolean canPause() {
    return true;
  }

  @Override
  public AnAction[] createConsoleActions() {
    return AnAction.EMPTY_ARRAY;
  }

  @Override
  public void allowHeavyFilters() {
  }

  @Override
  public void addChangeListener(final ChangeListener listener, Disposable parent) {
    myChangeListeners.add(listener);
    Disposer.register(parent, new Disposable() {
      @Override
      public void dispose() {
        myChangeListeners.remove(listener);
      }
    });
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
    synchronized (myDeferred) {
      myDeferred.clear();
      myWhenNoDeferredOutput.clear();
    }
    myChangeListeners.clear();
  }
}
