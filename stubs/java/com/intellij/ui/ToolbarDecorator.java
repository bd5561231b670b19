// Stand-in for the IDE platform API: a list with a toolbar of add, remove, edit and extra buttons.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * createPanel puts a row of buttons above the list in a scroll pane. Each button is an
 * AnActionButton, updated when the list's selection or contents change and performed on a
 * click, with the list as the context component. Remove and Edit are enabled only while a row
 * is selected.
 */
public class ToolbarDecorator {
  private final JList myList;
  private final List<AnActionButton> myActions = new ArrayList<AnActionButton>();

  private ToolbarDecorator(JList list) {
    myList = list;
  }

  public static ToolbarDecorator createDecorator(JList list) {
    return new ToolbarDecorator(list);
  }

  public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
    myActions.add(new RunnableButton("Add", action, false));
    return this;
  }

  public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
    myActions.add(new RunnableButton("Remove", action, true));
    return this;
  }

  public ToolbarDecorator setEditAction(AnActionButtonRunnable action) {
    myActions.add(new RunnableButton("Edit", action, true));
    return this;
  }

  public ToolbarDecorator addExtraAction(AnActionButton action) {
    myActions.add(action);
    return this;
  }

  /** Up and down buttons are never added here, so there is nothing to turn off. */
  public ToolbarDecorator disableUpDownActions() {
    return this;
  }

  public JPanel createPanel() {
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    final List<JButton> buttons = new ArrayList<JButton>();
    for (final AnActionButton action : myActions) {
      Presentation template = action.getTemplatePresentation();
      // the text, as the host's icons are blank placeholders; narrow margins so that three fit a narrow list
      final JButton button = new JButton(template.getText());
      button.setMargin(new Insets(2, 4, 2, 4));
      button.setToolTipText(template.getText());
      button.setFocusable(false);
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          AnActionEvent event = createEvent(action);
          action.update(event);
          if (event.getPresentation().isEnabled()) {
            action.actionPerformed(event);
          }
          updateButtons(buttons);
        }
      });
      buttons.add(button);
      toolbar.add(button);
    }
    myList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        updateButtons(buttons);
      }
    });
    myList.getModel().addListDataListener(new ListDataListener() {
      public void intervalAdded(ListDataEvent e) {
        updateButtons(buttons);
      }

      public void intervalRemoved(ListDataEvent e) {
        updateButtons(buttons);
      }

      public void contentsChanged(ListDataEvent e) {
        updateButtons(buttons);
      }
    });
    updateButtons(buttons);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(toolbar, BorderLayout.NORTH);
    panel.add(new JScrollPane(myList), BorderLayout.CENTER);
    return panel;
  }

  private AnActionEvent createEvent(AnActionButton action) {
    return new AnActionEvent("ToolbarDecorator", action.getTemplatePresentation().clone(), myList);
  }

  private void updateButtons(List<JButton> buttons) {
    for (int i = 0; i < buttons.size(); i++) {
      AnActionButton action = myActions.get(i);
      AnActionEvent event = createEvent(action);
      action.update(event);
      buttons.get(i).setEnabled(event.getPresentation().isEnabled());
      buttons.get(i).setVisible(event.getPresentation().isVisible());
    }
  }

  /** An add, remove or edit button that runs the given runnable. */
  private class RunnableButton extends AnActionButton {
    private final AnActionButtonRunnable myRunnable;
    private final boolean myNeedsSelection;

    private RunnableButton(String text, AnActionButtonRunnable runnable, boolean needsSelection) {
      super(text, text, null);
      myRunnable = runnable;
      myNeedsSelection = needsSelection;
    }

    @Override
    public boolean isEnabled() {
      return !myNeedsSelection || myList.getSelectedIndex() >= 0;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      myRunnable.run(this);
    }
  }
}
