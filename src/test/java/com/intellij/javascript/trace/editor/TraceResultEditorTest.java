/*
 * Builds a recorded call of add.js by hand, turns it into stack nodes through StackTreeStructure,
 * and opens the traced file so the trace result editor highlights the selected frame. highlights
 * reads the editor's markup back as sorted "start-end KEY" strings. The test uses it to check that
 * the highlighting follows a change of global colour scheme and a change of the file's stack frame
 * context. It also checks that a typed key opens the project's own copy of the file, and that a
 * closed editor no longer reacts to context changes.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.javascript.trace.execution.code.*;
import com.intellij.javascript.trace.execution.common.*;
import com.intellij.javascript.trace.execution.context.StackFrameContext;
import com.intellij.javascript.trace.execution.events.EventNode;
import com.intellij.javascript.trace.execution.stack.*;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.openapi.editor.colors.*;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.MarkupModelImpl;
import com.intellij.openapi.editor.markup.*;
import com.intellij.openapi.fileEditor.*;
import com.intellij.openapi.project.*;
import com.intellij.openapi.vfs.*;
import java.awt.Color;
import java.awt.event.*;
import java.io.File;
import java.nio.file.Files;
import java.util.TreeSet;
import org.json.*;
import org.junit.Test;

import static com.intellij.javascript.trace.editor.TraceResultTextAttributes.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TraceResultEditorTest {
  /**
   * Offsets used by the expected highlights: row 1 starts at 0, row 2 at 21, row 3 at 39, row 4 at
   * 51 and row 5 at 53, and the text is 69 characters long.
   */
  private static final String SOURCE = "function add(a, b) {\n  var c = a && b;\n  return c;\n}\nadd(1, {x: 2});\n";
  private static final String URL = "http://localhost:63342/example/add.js";

  /**
   * The recorded run of add.js: the program calls add(1, {x: 2}), which runs a statement with both
   * operands of an && and returns. The call's traced file is opened in the project's editor tabs.
   */
  public static StackNode openCall(Project project, VirtualFile projectFile) {
    StaticFunctionParameter[] params = {new StaticFunctionParameter("a", new CodeRange(1, 1, 13, 14)), new StaticFunctionParameter("b", new CodeRange(1, 1, 16, 17))};
    // Entries are in execution order: program start, the call statement on row 5, add's start, its
    // statement, both operands of the &&, its return and end, then the program's end.
    StackEntryBase[] entries = {
      new StackEntryBase(new StaticProgramStart(URL, "", new CodeRange(1, 5, 0, 15)), 1, null),
      new StackEntryBase(new StaticAnotherStatement(URL, "", new CodeRange(5, 5, 0, 15)), 1, null),
      new StackEntryBase(new StaticFuncStart(URL, "add", new CodeRange(1, 4, 0, 1), params), 2, new JSONArray().put("D1").put(new JSONObject().put("x", "D2"))),
      new StackEntryBase(new StaticAnotherStatement(URL, "add", new CodeRange(2, 2, 2, 17)), 2, null),
      new StackEntryBase(new StaticLogicalLeft(URL, "add", new CodeRange(2, 2, 10, 11)), 2, null),
      new StackEntryBase(new StaticLogicalRight(URL, "add", new CodeRange(2, 2, 15, 16)), 2, null),
      new StackEntryBase(new StaticReturn(URL, "add", new CodeRange(3, 3, 2, 11)), 3, "D2"),
      new StackEntryBase(new StaticFuncEnd(URL, "add", new CodeRange(1, 4, 0, 1)), 3, null),
      new StackEntryBase(new StaticProgramEnd(URL, "", new CodeRange(1, 5, 0, 15)), 4, null)};
    StackNode root = (StackNode) new StackTreeStructure(entries, new EventMetadata("1", 1),
      TraceProjectSettings.EventFilterState.NULL_FILTER).getRootElement();
    // The root's first child is the program node, and its first child is the add call; the context
    // switch later in the test relies on this parent link.
    StackNode program = (StackNode) root.getChildren()[0];
    StackNode add = (StackNode) program.getChildren()[0];
    // projectFile is the local copy that typing in the trace editor is expected to open.
    TraceVirtualFile file = new TraceVirtualFile(URL, SOURCE, projectFile);
    // The frame set here, with no event node, decides what the editor paints; setting another
    // context on the same file later repaints the open editor.
    file.setContext(StackFrameContext.create((EventNode) null, add));
    FileEditorManager.getInstance(project).openFile(file, false);
    return add;
  }

  /** Each highlighter as "start-end KEY", the key found by the scheme's attributes. */
  private static String highlights(EditorEx editor) {
    EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();
    TreeSet<String> result = new TreeSet<String>();
    for (RangeHighlighter h : ((MarkupModelImpl) editor.getMarkupModel()).getAllHighlighters()) {
      // Each highlighter is tested against all six trace keys, so highlighters with other
      // attributes are left out of the result.
      for (TextAttributesKey key : new TextAttributesKey[]{FUNCTION_SCOPE, PROGRAM_SCOPE, EXCEPTION, VALUE_HINT, PATH_LEVEL_ONE, PATH_LEVEL_TWO}) {
        // The test compares by identity, so a highlighter is listed only if it holds the very
        // object that the current scheme returns. After a scheme change, highlighters still
        // carrying the old scheme's attributes would drop out of the result.
        if (scheme.getAttributes(key) == h.getTextAttributes()) result.add(h.getStartOffset() + "-" + h.getEndOffset() + " " + key.getExternalName());
      }
    }
    // The TreeSet sorts the strings as text and drops exact duplicates, so "0-52" comes before
    // "0-8" and "41-47" before "41-50". An editor with no trace highlighters yields an empty
    // string.
    return String.join(", ", result);
  }

  @Test
  public void loadedCallOpensHighlightedInTraceResultEditor() throws Exception {
    File folder = Files.createTempDirectory("trace-editor").toFile();
    File source = new File(folder, "add.js");
    Files.write(source.toPath(), SOURCE.getBytes("UTF-8"));
    Project project = new ProjectImpl("example", folder);
    VirtualFile projectFile = LocalFileSystem.getInstance().findFileByIoFile(source);
    StackNode add = openCall(project, projectFile);

    FileEditorManager manager = FileEditorManager.getInstance(project);
    EditorEx editor = (EditorEx) manager.getSelectedTextEditor();
    TraceVirtualFile file = (TraceVirtualFile) editor.getVirtualFile();
    assertTrue(manager.getAllEditors(file)[0] instanceof TraceResultEditor);
    // Rows are 1-based and columns 0-based. For example, CodeRange(2, 2, 2, 17) becomes 23-38
    // because row 2 starts at 21. The two value hints at 0-8 and 41-47 cover the keywords function
    // and return.
    String call = "0-52 SPY-JS.FUNCTION_SCOPE, 0-8 SPY-JS.VALUE_HINT, 13-14 SPY-JS.VALUE_HINT, 16-17 SPY-JS.VALUE_HINT, " +
                 "23-38 SPY-JS.PATH_LEVEL_ONE, 31-32 SPY-JS.PATH_LEVEL_TWO, 36-37 SPY-JS.PATH_LEVEL_TWO, " +
                 "41-47 SPY-JS.VALUE_HINT, 41-50 SPY-JS.PATH_LEVEL_ONE";
    assertEquals(call, highlights(editor));

    // A scheme change repaints with the new scheme's attributes; the program's context shows its
    // scope and statement only.
    EditorColorsScheme original = EditorColorsManager.getInstance().getGlobalScheme();
    // The clone gets a red background for FUNCTION_SCOPE only, so the new scheme hands out
    // different attribute objects from the original.
    EditorColorsScheme changed = original.clone();
    changed.setAttributes(FUNCTION_SCOPE, new TextAttributes(null, Color.RED, null, null, 0));
    try {
      EditorColorsManager.getInstance().setGlobalScheme(changed);
      // The ranges are unchanged, and by the identity check in highlights they now carry the
      // changed scheme's attributes.
      assertEquals(call, highlights(editor));
      file.setContext(StackFrameContext.create((EventNode) null, add.getParentStackNode()));
      // With the program node as context, CodeRange(1, 5, 0, 15) spans 0-68 and the statement on
      // row 5 spans 53-68; add's parameter and operand marks are gone.
      assertEquals("0-68 SPY-JS.PROGRAM_SCOPE, 53-68 SPY-JS.PATH_LEVEL_ONE", highlights(editor));
    } finally {
      EditorColorsManager.getInstance().setGlobalScheme(original);
    }

    // Typing in the trace editor opens the project file at the scope's start.
    for (KeyListener listener : editor.getContentComponent().getKeyListeners()) {
      // The KEY_TYPED event is delivered straight to every registered key listener, with no real
      // keyboard involved.
      listener.keyTyped(new KeyEvent(editor.getContentComponent(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
    }
    assertTrue(manager.getAllEditors(projectFile)[0] instanceof TextEditor);
    assertEquals(projectFile, ((EditorEx) manager.getSelectedTextEditor()).getVirtualFile());

    // A closed trace editor no longer follows the file's context.
    manager.closeFile(file);
    file.setContext(StackFrameContext.create((EventNode) null, add));
    // Changing the context after closeFile leaves the old editor with no trace highlighters at
    // all.
    assertEquals("", highlights(editor));
  }
}
