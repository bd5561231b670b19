// Stand-in for the IDE platform API: the host's text editor, a Swing text pane.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.markup.EffectType;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.impl.evaluate.quick.common.AbstractValueHint;
import com.intellij.xdebugger.impl.evaluate.quick.common.QuickEvaluateHandler;
import com.intellij.xdebugger.impl.evaluate.quick.common.ValueHintType;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * An EditorEx over a JTextPane in a scroll pane. The markup model's highlighters are painted in
 * layer order: colours and font type as character styles, effects drawn over the text. Resting the
 * mouse on the text asks the quick-evaluate handlers that plugin.xml registers for a value hint.
 * It is also its own selection, scrolling and caret model.
 */
public class EditorImpl implements EditorEx, SelectionModel, ScrollingModel, CaretModel {
  private static List<QuickEvaluateHandler> ourQuickEvaluateHandlers;

  private final Project myProject;
  private final VirtualFile myFile;
  private final TextPane myTextPane = new TextPane();
  private final JScrollPane myScrollPane = new JScrollPane(myTextPane);
  private final DocumentImpl myDocument = new DocumentImpl(myTextPane.getStyledDocument());
  private final MarkupModelImpl myMarkupModel;
  private final Timer myHoverTimer;
  private Point myHoverPoint;
  private AbstractValueHint myCurrentHint;
  private boolean myRestylePending;

  public EditorImpl(Project project, VirtualFile file, String text) {
    myProject = project;
    myFile = file;
    Style defaultStyle = myTextPane.getStyle(StyleContext.DEFAULT_STYLE);
    StyleConstants.setFontFamily(defaultStyle, Font.MONOSPACED);
    StyleConstants.setFontSize(defaultStyle, 13);
    myTextPane.setText(text);
    myTextPane.setCaretPosition(0);
    myTextPane.setEditable(file.isWritable());
    myTextPane.setCaret(new DefaultCaret() {
      // The selection stays visible when the editor has no focus.
      @Override
      public void setSelectionVisible(boolean visible) {
        super.setSelectionVisible(true);
      }
    });
    myTextPane.getCaret().setSelectionVisible(true);
    myMarkupModel = new MarkupModelImpl(new Runnable() {
      @Override
      public void run() {
        scheduleRestyle();
      }
    });

    myHoverTimer = new Timer(0, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        showValueHint();
      }
    });
    myHoverTimer.setRepeats(false);
    MouseAdapter hoverListener = new MouseAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        List<QuickEvaluateHandler> handlers = getQuickEvaluateHandlers();
        if (myProject == null || handlers.isEmpty()) {
          return;
        }
        myHoverPoint = e.getPoint();
        myHoverTimer.setInitialDelay(handlers.get(0).getValueLookupDelay(myProject));
        myHoverTimer.restart();
      }

      @Override
      public void mouseExited(MouseEvent e) {
        myHoverTimer.stop();
      }
    };
    myTextPane.addMouseMotionListener(hoverListener);
    myTextPane.addMouseListener(hoverListener);
  }

  /**
   * The handlers' classes are read from plugin.xml once and made once.
   */
  private static synchronized List<QuickEvaluateHandler> getQuickEvaluateHandlers() {
    if (ourQuickEvaluateHandlers == null) {
      ourQuickEvaluateHandlers = Arrays.asList(ExtensionPointName.<QuickEvaluateHandler>create("quickEvaluateHandler").getExtensions());
    }
    return ourQuickEvaluateHandlers;
  }

  /**
   * A shown hint stays until it hides itself (the mouse left its range); only then is a new one
   * asked for.
   */
  private void showValueHint() {
    if (myCurrentHint != null && !myCurrentHint.isHintHidden()) {
      return;
    }
    for (QuickEvaluateHandler handler : getQuickEvaluateHandlers()) {
      if (handler.isEnabled(myProject) && handler.canShowHint(myProject)) {
        AbstractValueHint hint = handler.createValueHint(myProject, this, myHoverPoint, ValueHintType.MOUSE_OVER_HINT);
        if (hint != null) {
          myCurrentHint = hint;
          hint.invokeHint();
          return;
        }
      }
    }
  }

  /**
   * Stops the hover timer; the editor is not used afterwards.
   */
  public void release() {
    myHoverTimer.stop();
    if (myCurrentHint != null) {
      myCurrentHint.hideHint();
    }
  }

  /**
   * The Swing text component that shows the document.
   */
  public JTextPane getTextComponent() {
    return myTextPane;
  }

  @Override
  public DocumentEx getDocument() {
    return myDocument;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public MarkupModel getMarkupModel() {
    return myMarkupModel;
  }

  @Override
  public EditorColorsScheme getColorsScheme() {
    // This gives the global scheme itself, so changing attributes on it changes every editor. The
    // IDE's EditorImpl instead returns its own scheme that wraps the global one.
    return EditorColorsManager.getInstance().getGlobalScheme();
  }

  /**
   * Renderer mode makes the text read-only.
   */
  @Override
  public void setRendererMode(boolean isRendererMode) {
    myTextPane.setEditable(!isRendererMode && myFile.isWritable());
  }

  @Override
  public SelectionModel getSelectionModel() {
    return this;
  }

  @Override
  public ScrollingModel getScrollingModel() {
    return this;
  }

  @Override
  public CaretModel getCaretModel() {
    return this;
  }

  @Override
  public JComponent getComponent() {
    return myScrollPane;
  }

  @Override
  public JComponent getContentComponent() {
    return myTextPane;
  }

  @Override
  public LogicalPosition xyToLogicalPosition(Point p) {
    return offsetToLogicalPosition(myTextPane.viewToModel2D(p));
  }

  @Override
  public Point logicalPositionToXY(LogicalPosition pos) {
    Rectangle r = offsetToRectangle(logicalPositionToOffset(pos));
    return r == null ? new Point(0, 0) : new Point(r.x, r.y);
  }

  /**
   * Lines out of the document are clamped to it, and columns to their line.
   */
  @Override
  public int logicalPositionToOffset(LogicalPosition pos) {
    int line = Math.max(0, Math.min(pos.line, myDocument.getLineCount() - 1));
    int start = myDocument.getLineStartOffset(line);
    return Math.min(start + Math.max(0, pos.column), lineEndOffset(line));
  }

  /**
   * The offset of the line's line break, or the document's end for the last line.
   */
  private int lineEndOffset(int line) {
    return line + 1 < myDocument.getLineCount() ? myDocument.getLineStartOffset(line + 1) - 1 : myDocument.getTextLength();
  }

  @Override
  public LogicalPosition offsetToLogicalPosition(int offset) {
    int line = myDocument.getLineNumber(offset);
    // The column is the character count from the line start, so a tab counts as one column. The
    // IDE's editor widens tabs to the tab size when it counts columns, and logicalPositionToOffset
    // here likewise treats columns as characters.
    return new LogicalPosition(line, offset - myDocument.getLineStartOffset(line));
  }

  @Override
  public void setSelection(int startOffset, int endOffset) {
    myTextPane.getCaret().setDot(clamp(startOffset));
    myTextPane.getCaret().moveDot(clamp(endOffset));
  }

  @Override
  public void moveToOffset(int offset) {
    myTextPane.setCaretPosition(clamp(offset));
  }

  /**
   * Puts the line in the middle of the view. It waits for the layout when the editor has just been
   * added to a window.
   */
  @Override
  public void scrollTo(LogicalPosition pos, ScrollType scrollType) {
    final int offset = logicalPositionToOffset(pos);
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        Component root = myScrollPane;
        while (root.getParent() != null) {
          root = root.getParent();
        }
        root.validate();
        Rectangle r = offsetToRectangle(offset);
        if (r == null) {
          return;
        }
        JViewport viewport = myScrollPane.getViewport();
        int height = viewport.getExtentSize().height;
        myTextPane.scrollRectToVisible(new Rectangle(r.x, r.y - (height - r.height) / 2, 1, height));
      }
    });
  }

  private int clamp(int offset) {
    return Math.max(0, Math.min(offset, myDocument.getTextLength()));
  }

  private Rectangle offsetToRectangle(int offset) {
    try {
      Rectangle2D r = myTextPane.modelToView2D(clamp(offset));
      return r == null ? null : r.getBounds();
    }
    catch (BadLocationException e) {
      return null;
    }
  }

  /**
   * Highlighters often change in batches, so the styles are rebuilt once, later on the event
   * thread.
   */
  private void scheduleRestyle() {
    if (myRestylePending) {
      return;
    }
    myRestylePending = true;
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        restyle();
      }
    });
  }

  private void restyle() {
    myRestylePending = false;
    StyledDocument document = myTextPane.getStyledDocument();
    document.setCharacterAttributes(0, document.getLength(), SimpleAttributeSet.EMPTY, true);
    for (RangeHighlighter highlighter : myMarkupModel.getAllHighlighters()) {
      TextAttributes attributes = highlighter.getTextAttributes();
      int start = clamp(highlighter.getStartOffset());
      int end = clamp(highlighter.getEndOffset());
      if (attributes == null || end <= start) {
        continue;
      }
      SimpleAttributeSet style = new SimpleAttributeSet();
      if (attributes.getForegroundColor() != null) {
        StyleConstants.setForeground(style, attributes.getForegroundColor());
      }
      if (attributes.getBackgroundColor() != null) {
        StyleConstants.setBackground(style, attributes.getBackgroundColor());
      }
      if ((attributes.getFontType() & Font.BOLD) != 0) {
        StyleConstants.setBold(style, true);
      }
      if ((attributes.getFontType() & Font.ITALIC) != 0) {
        StyleConstants.setItalic(style, true);
      }
      document.setCharacterAttributes(start, end - start, style, false);
    }
    myTextPane.repaint();
  }

  /**
   * Does not wrap lines, and draws the highlighters' effects over the text, line by line.
   */
  private class TextPane extends JTextPane {

    @Override
    public boolean getScrollableTracksViewportWidth() {
      return getParent() instanceof JViewport && getUI().getPreferredSize(this).width <= getParent().getWidth();
    }

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      for (RangeHighlighter highlighter : myMarkupModel.getAllHighlighters()) {
        TextAttributes attributes = highlighter.getTextAttributes();
        if (attributes == null || attributes.getEffectColor() == null || attributes.getEffectType() == null) {
          continue;
        }
        g.setColor(attributes.getEffectColor());
        int start = clamp(highlighter.getStartOffset());
        int end = clamp(highlighter.getEndOffset());
        while (start < end) {
          int lineEnd = lineEndOffset(myDocument.getLineNumber(start));
          int segmentEnd = Math.min(end, lineEnd);
          Rectangle from = offsetToRectangle(start);
          Rectangle to = offsetToRectangle(segmentEnd);
          if (from != null && to != null) {
            paintEffect(g, attributes.getEffectType(), from.x, from.y, Math.max(to.x - from.x, 1), from.height);
          }
          start = lineEnd + 1;
        }
      }
    }

    private void paintEffect(Graphics g, EffectType type, int x, int y, int width, int height) {
      int bottom = y + height - 1;
      switch (type) {
        case BOXED:
          g.drawRect(x, y, width, height - 1);
          break;
        case LINE_UNDERSCORE:
          g.drawLine(x, bottom, x + width, bottom);
          break;
        case BOLD_LINE_UNDERSCORE:
          g.fillRect(x, bottom - 1, width, 2);
          break;
        case WAVE_UNDERSCORE:
          for (int i = x; i < x + width; i += 2) {
            g.drawLine(i, bottom - ((i - x) / 2) % 2, i + 2, bottom - ((i - x) / 2 + 1) % 2);
          }
          break;
        case STRIKEOUT:
          g.drawLine(x, y + height / 2, x + width, y + height / 2);
          break;
      }
    }
  }
}
