// Stand-in for the IDE platform API: a dialog with OK and Cancel.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** A modal JDialog showing createCenterPanel() above OK and Cancel buttons. */
public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private final JDialog myDialog;
  private int myExitCode = CANCEL_EXIT_CODE;

  /**
   * canBeParent is ignored in this stub; in the platform it decides whether this dialog may own
   * other dialogs.
   */
  protected DialogWrapper(Component parent, boolean canBeParent) {
    Window owner = parent == null || parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
    myDialog = new JDialog(owner, Dialog.ModalityType.APPLICATION_MODAL);
  }

  public void setTitle(String title) {
    myDialog.setTitle(title);
  }

  /** Builds the dialog content; call it at the end of the subclass constructor. */
  protected void init() {
    JPanel content = new JPanel(new BorderLayout());
    content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JComponent center = createCenterPanel();
    if (center != null) content.add(center, BorderLayout.CENTER);

    // The buttons here are always OK and Cancel, unlike the platform, where a subclass can
    // override createActions() to choose them.
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> doOKAction());
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> doCancelAction());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    content.add(buttons, BorderLayout.SOUTH);

    myDialog.setContentPane(content);
    myDialog.getRootPane().setDefaultButton(ok);
    content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    content.getActionMap().put("cancel", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        doCancelAction();
      }
    });
    myDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    myDialog.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        doCancelAction();
      }
    });
    myDialog.pack();
    myDialog.setLocationRelativeTo(myDialog.getOwner());
  }

  protected abstract JComponent createCenterPanel();

  /** Shows the dialog and returns when it is closed. */
  public void show() {
    myDialog.setVisible(true);
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }

  protected void doOKAction() {
    close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
    myDialog.dispose();
  }
}
