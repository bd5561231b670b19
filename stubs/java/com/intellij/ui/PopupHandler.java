// Stand-in for the IDE platform API: a mouse listener that opens a context menu.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/** Calls invokePopup on the platform's popup trigger (a right click). */
public abstract class PopupHandler extends MouseAdapter {

  public PopupHandler() {
  }

  public abstract void invokePopup(Component comp, int x, int y);

  @Override
  public void mousePressed(MouseEvent e) {
    handle(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    handle(e);
  }

  private void handle(MouseEvent e) {
    if (e.isPopupTrigger() && !e.isConsumed()) {
      invokePopup(e.getComponent(), e.getX(), e.getY());
      e.consume();
    }
  }

  /** Shows the registered action group groupId as a popup menu on the component. */
  public static PopupHandler installPopupHandler(JComponent component, final String groupId, final String place) {
    PopupHandler handler = new PopupHandler() {
      @Override
      public void invokePopup(Component comp, int x, int y) {
        ActionManager actionManager = ActionManager.getInstance();
        ActionGroup group = (ActionGroup)actionManager.getAction(groupId);
        actionManager.createActionPopupMenu(place, group).getComponent().show(comp, x, y);
      }
    };
    component.addMouseListener(handler);
    return handler;
  }
}
