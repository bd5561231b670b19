// Stand-in for the IDE platform API: a list of items with check boxes.
package com.intellij.ui;

import com.intellij.ui.components.JBList;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * Each model element is a JCheckBox whose text is the row label; the item of the row is kept
 * on its box (client property ITEM_KEY). A click on the box or the space key toggles it and tells
 * the listener.
 */
public class CheckBoxList<T> extends JBList<JCheckBox> {
  private static final String ITEM_KEY = "CheckBoxList.item";
  private final CheckBoxListListener myListener;

  @SuppressWarnings("unchecked")
  public CheckBoxList(DefaultListModel model, CheckBoxListListener listener) {
    super(model);
    myListener = listener;
    setCellRenderer(new ListCellRenderer<JCheckBox>() {
      public Component getListCellRendererComponent(JList<? extends JCheckBox> list, JCheckBox box, int index,
                                                    boolean selected, boolean hasFocus) {
        box.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
        box.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
        box.setFont(list.getFont());
        box.setOpaque(true);
        return box;
      }
    });
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) return;
        int index = locationToIndex(e.getPoint());
        if (index < 0 || !getCellBounds(index, index).contains(e.getPoint())) return;
        JCheckBox box = getModel().getElementAt(index);
        int boxWidth = box.getPreferredSize().height;
        if (e.getX() - getCellBounds(index, index).x < boxWidth) {
          toggle(index);
        }
      }
    });
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Space toggles only the lowest selected row here, while the platform's list sets every
        // selected row.
        if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0) {
          toggle(getSelectedIndex());
          e.consume();
        }
      }
    });
  }

  private void toggle(int index) {
    JCheckBox box = getModel().getElementAt(index);
    box.setSelected(!box.isSelected());
    repaint(getCellBounds(index, index));
    myListener.checkBoxSelectionChanged(index, box.isSelected());
  }

  @SuppressWarnings("unchecked")
  public T getItemAt(int index) {
    if (index < 0 || index >= getModel().getSize()) return null;
    return (T)getModel().getElementAt(index).getClientProperty(ITEM_KEY);
  }

  @SuppressWarnings("unchecked")
  public void addItem(T item, String text, boolean selected) {
    JCheckBox box = new JCheckBox(text, selected);
    box.putClientProperty(ITEM_KEY, item);
    ((DefaultListModel)getModel()).addElement(box);
  }

  public void clear() {
    ((DefaultListModel)getModel()).clear();
  }
}
