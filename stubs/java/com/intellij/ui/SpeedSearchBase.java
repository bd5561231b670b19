// Stand-in for the IDE platform API: type-to-find over the elements of a list or tree.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * Typing a character in the component starts a search: the typed text is shown in a small popup
 * at the top of the component, and the first element from the selected one on whose text contains
 * it (ignoring case) is selected. Up and Down go to the previous and next match, Backspace removes
 * a character, Escape, Enter, a click or leaving the component ends the search.
 */
public abstract class SpeedSearchBase<Comp extends JComponent> {
  protected final Comp myComponent;
  private final JLabel myLabel = new JLabel();
  private String myPattern;
  private Popup myPopup;

  public SpeedSearchBase(Comp component) {
    myComponent = component;
    myLabel.setOpaque(true);
    myLabel.setBackground(new Color(0xF5F5DC));
    myLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                                                         BorderFactory.createEmptyBorder(1, 4, 1, 4)));
    // Goes before the component's other key listeners, so that a handled key is consumed first.
    KeyListener[] others = component.getKeyListeners();
    for (KeyListener other : others) {
      component.removeKeyListener(other);
    }
    component.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (e.isControlDown() || e.isAltDown() || e.isMetaDown()) return;
        if (c == KeyEvent.CHAR_UNDEFINED || c < ' ' || c == 127) return;
        if (myPattern == null && c == ' ') return;
        myPattern = (myPattern == null ? "" : myPattern) + c;
        find(getSelectedIndex(), 1);
        e.consume();
      }

      @Override
      public void keyPressed(KeyEvent e) {
        if (myPattern == null) return;
        switch (e.getKeyCode()) {
          case KeyEvent.VK_ESCAPE:
            hidePopup();
            e.consume();
            break;
          case KeyEvent.VK_ENTER:
            hidePopup();
            break;
          case KeyEvent.VK_BACK_SPACE:
            myPattern = myPattern.substring(0, myPattern.length() - 1);
            if (myPattern.isEmpty()) {
              hidePopup();
            }
            else {
              find(getSelectedIndex(), 1);
            }
            e.consume();
            break;
          case KeyEvent.VK_UP:
            find(getSelectedIndex() - 1, -1);
            e.consume();
            break;
          case KeyEvent.VK_DOWN:
            find(getSelectedIndex() + 1, 1);
            e.consume();
            break;
          default:
        }
      }
    });
    for (KeyListener other : others) {
      component.addKeyListener(other);
    }
    component.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        hidePopup();
      }
    });
    component.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        hidePopup();
      }
    });
  }

  /** Index in getAllElements of the selected element. */
  protected abstract int getSelectedIndex();

  protected abstract Object[] getAllElements();

  protected abstract String getElementText(Object element);

  protected abstract void selectElement(Object element, String selectedText);

  /** Looks from index start in direction step, wrapping around, and selects the first match. */
  private void find(int start, int step) {
    Object[] elements = getAllElements();
    int count = elements.length;
    String pattern = myPattern.toLowerCase();
    boolean found = false;
    for (int i = 0; i < count; i++) {
      int index = ((start + i * step) % count + count) % count;
      String text = getElementText(elements[index]);
      if (text != null && text.toLowerCase().contains(pattern)) {
        selectElement(elements[index], text);
        found = true;
        break;
      }
    }
    showPopup(found);
  }

  private void showPopup(boolean found) {
    if (myPopup != null) {
      myPopup.hide();
    }
    myLabel.setText(myPattern);
    myLabel.setForeground(found ? Color.BLACK : Color.RED);
    if (!myComponent.isShowing()) return;
    Rectangle visible = myComponent.getVisibleRect();
    Point location = myComponent.getLocationOnScreen();
    myPopup = PopupFactory.getSharedInstance().getPopup(myComponent, myLabel, location.x + visible.x,
                                                        location.y + visible.y);
    myPopup.show();
  }

  private void hidePopup() {
    myPattern = null;
    if (myPopup != null) {
      myPopup.hide();
      myPopup = null;
    }
  }
}
