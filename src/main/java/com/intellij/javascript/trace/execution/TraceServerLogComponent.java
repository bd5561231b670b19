package com.intellij.javascript.trace.execution;

import com.intellij.execution.filters.TextConsoleBuilderImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The trace server's output in a console of its own, with a toolbar holding the stop action. The
 * console is disposed with the trace console view.
 */
public class TraceServerLogComponent extends JPanel {
  private final ConsoleView myConsole;

  public TraceServerLogComponent(Project project, TraceConsoleView parent, AnAction stopAction) {
    super(new BorderLayout());
    myConsole = new TextConsoleBuilderImpl(project).getConsole();
    Disposer.register(parent, myConsole);

    DefaultActionGroup group = new DefaultActionGroup();
    group.add(stopAction);
    ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(ActionPlaces.UNKNOWN, group, false);
    toolbar.setTargetComponent(this);
    add(toolbar.getComponent(), BorderLayout.WEST);
    add(myConsole.getComponent(), BorderLayout.CENTER);
  }

  /**
   * Called from the process output thread; the console takes text from any thread.
   */
  public void print(String text, ConsoleViewContentType type) {
    myConsole.print(text, type);
  }
}
