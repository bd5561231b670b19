/*
 * Read-only text editor for a TraceVirtualFile that paints trace results as range highlighters.
 * Whenever the file's context changes or the global color scheme is switched, it discards all of
 * its own highlighters and rebuilds them. The rebuilt set covers the value-hint ranges, the whole
 * function range colored by kind, and each statement of the scope via a visitor. Every highlighter
 * it adds is kept in one list so that removal affects exactly those. Typing any key jumps to the
 * start of the context scope in the project file.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.javascript.trace.execution.code.StaticAnotherStatement;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticConditionalAlternate;
import com.intellij.javascript.trace.execution.code.StaticConditionalConsequent;
import com.intellij.javascript.trace.execution.code.StaticElementVisitor;
import com.intellij.javascript.trace.execution.code.StaticLogicalLeft;
import com.intellij.javascript.trace.execution.code.StaticLogicalRight;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.common.RuntimeFunctionScope;
import com.intellij.javascript.trace.execution.common.RuntimeStatement;
import com.intellij.javascript.trace.execution.common.TraceRangeValue;
import com.intellij.javascript.trace.execution.common.TraceVirtualFile;
import com.intellij.openapi.editor.colors.EditorColorsAdapter;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.fileEditor.impl.text.TextEditorState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.HashSet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TraceResultEditor extends PsiAwareTextEditorImpl {

  private final EditorEx myEditor;
  /**
   * Source of highlighter attributes; replaced on a global scheme change so rebuilt highlighters
   * pick up the new colors.
   */
  private EditorColorsScheme myColorScheme;
  /**
   * Highlighters this editor has added since the last clear; disposeRangeHighlighters empties it.
   */
  private List<RangeHighlighter> myRangeHighlighters = new ArrayList<RangeHighlighter>();

  public TraceResultEditor(@NotNull final Project project, @NotNull final TraceVirtualFile file) {
    super(project, file, new TextEditorProvider());
    myEditor = (EditorEx) getEditor();
    myColorScheme = myEditor.getColorsScheme();
    // Initial paint; the handler below repaints on every context change until this editor is
    // disposed.
    changeContext(file);
    // Registered with this editor as parent disposable, so the handler is dropped when the editor
    // is disposed.
    file.addContextChangedHandler(new Runnable() {
      @Override
      public void run() {
        changeContext(file);
      }
    }, this);
    final VirtualFile projectFile = file.getProjectFile();
    // Renderer mode makes the editor display-only, since its text is generated from the trace.
    myEditor.setRendererMode(true);

    // The key listener is attached only if the project file exists and is valid at construction;
    // validity is not checked again later.
    if (projectFile != null && projectFile.isValid()) {
      myEditor.getContentComponent().addKeyListener(new KeyAdapter() {
        @Override
        public void keyTyped(KeyEvent e) {
          // The offset is computed against the trace document and reused in the project file, e.g.
          // a scope starting at offset 120 here opens the project file at offset 120.
          new OpenFileDescriptor(project, projectFile, file.getContextScope().getCodeRange().convertToTextRange(myEditor.getDocument())
            .getStartOffset()).navigate(true);
        }
      });
    }

    // Removed together with this editor through the same parent disposable.
    EditorColorsManager.getInstance().addEditorColorsListener(new EditorColorsAdapter() {
      @Override
      public void globalSchemeChange(EditorColorsScheme scheme) {
        myColorScheme = scheme;
        updateHighlighters(file);
      }
    }, this);
  }

  private void changeContext(TraceVirtualFile file) {
    // Range values are refreshed first because updateHighlighters reads getActiveRangeValues.
    file.updateRangeValues(myEditor);
    updateHighlighters(file);
  }

  private void updateHighlighters(TraceVirtualFile file) {
    // Old highlighters are removed first; without this, each context or scheme change would stack
    // a new set on top of the old.
    disposeRangeHighlighters();
    createRangeHighlighters(file.getContextScope(), file.getActiveRangeValues());
  }


  private void createRangeHighlighters(RuntimeFunctionScope functionScope, TraceRangeValue[] rangeValues) {
    // Guards against a statement listed more than once in getStatements, so each is highlighted
    // only once.
    final HashSet<RuntimeStatement> highlightedStatements = new HashSet<RuntimeStatement>();
    final boolean isProgram = functionScope.isProgram();
    boolean hasException = functionScope.hasException();

    final DocumentEx document = myEditor.getDocument();
    final TextRange functionRange = functionScope.getCodeRange().convertToTextRange(document);

    for (TraceRangeValue rangeValue : rangeValues) {
      myRangeHighlighters.add(createRangeHighlighter(TraceResultTextAttributes.VALUE_HINT, rangeValue.getTextRange()));
    }

    // An exception replaces the scope color: the whole function range gets exactly one of program,
    // function or exception.
    if (!hasException) {
      myRangeHighlighters.add(createRangeHighlighter(isProgram ? TraceResultTextAttributes.PROGRAM_SCOPE : TraceResultTextAttributes.FUNCTION_SCOPE, functionRange));
    } else {
      myRangeHighlighters.add(createRangeHighlighter(TraceResultTextAttributes.EXCEPTION, functionRange));
    }

    final StaticElementVisitor highlightsAggregator = new StaticElementVisitor() {

      // Returns and other statements are level one; conditional branches and logical operands are
      // level two, matching the st and in tags of the settings demo.
      @Override
      public void visit(StaticReturn element) {
        addHighlight(element, TraceResultTextAttributes.PATH_LEVEL_ONE);
      }

      @Override
      public void visit(StaticConditionalAlternate element) {
        addHighlight(element);
      }

      @Override
      public void visit(StaticConditionalConsequent element) {
        addHighlight(element);
      }

      @Override
      public void visit(StaticLogicalLeft element) {
        addHighlight(element);
      }

      @Override
      public void visit(StaticLogicalRight element) {
        addHighlight(element);
      }

      @Override
      public void visit(StaticAnotherStatement element) {
        addHighlight(element, TraceResultTextAttributes.PATH_LEVEL_ONE);
      }

      // Shorthand for the level-two key shared by the four branch and operand visits.
      private void addHighlight(StaticCodeElement element) {
        addHighlight(element, TraceResultTextAttributes.PATH_LEVEL_TWO);
      }

      private void addHighlight(StaticCodeElement element, TextAttributesKey highlightKey) {
        TextRange statementRange = element.getCodeRange().convertToTextRange(document);
        myRangeHighlighters.add(createRangeHighlighter(highlightKey, statementRange));
      }
    };

    // Statements dispatch to the visitor overload for their own static element type.
    for (RuntimeStatement statement : functionScope.getStatements()) {
      if (!highlightedStatements.contains(statement)) {
        highlightedStatements.add(statement);
        statement.accept(highlightsAggregator);
      }
    }

  }

  private RangeHighlighter createRangeHighlighter(TextAttributesKey textAttributesKey, TextRange range) {
    // All trace highlighters share layer 3000; EXACT_RANGE colors only the given offsets rather
    // than whole lines.
    return myEditor.getMarkupModel().addRangeHighlighter(range.getStartOffset(), range.getEndOffset(),
      3000,
      myColorScheme.getAttributes(textAttributesKey),
      HighlighterTargetArea.EXACT_RANGE);
  }


  @Override
  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    // No background highlighting passes run for this editor.
    return null;
  }

  @NotNull
  @Override
  public FileEditorState getState(@NotNull FileEditorStateLevel level) {
    // A fresh default state is returned, so no caret or scroll position is saved from this editor.
    return new TextEditorState();
  }

  @Override
  public boolean isModified() {
    // The content is generated and never edited, so the editor always reports itself unmodified
    // and valid.
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public void dispose() {
    // Highlighters are removed explicitly after the base disposal, because the editor's own list
    // owns them.
    super.dispose();
    disposeRangeHighlighters();
  }

  private void disposeRangeHighlighters() {
    // Each highlighter is taken off the markup model and then disposed; clearing the list lets the
    // next rebuild start empty.
    MarkupModel markupModel = myEditor.getMarkupModel();
    for (RangeHighlighter highlighter : myRangeHighlighters) {
      markupModel.removeHighlighter(highlighter);
      highlighter.dispose();
    }
    myRangeHighlighters.clear();
  }

}
