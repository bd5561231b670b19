// Stand-in for the IDE platform API: the registry of actions.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.extensions.PluginXml;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.jdom.Element;

/**
 * Knows the groups and actions that plugin.xml registers under {@code <actions>} (each {@code <group id>} holding
 * {@code <action id class text>}), and builds popup menus and toolbars from groups.
 */
public class ActionManager {
  private static ActionManager ourInstance;

  private final Map<String, AnAction> myActions = new HashMap<String, AnAction>();

  private ActionManager() {
    for (Object actions : PluginXml.root().getChildren("actions")) {
      for (Object child : ((Element)actions).getChildren("group")) {
        Element groupElement = (Element)child;
        DefaultActionGroup group = new DefaultActionGroup();
        for (Object actionChild : groupElement.getChildren("action")) {
          group.add(register((Element)actionChild));
        }
        myActions.put(groupElement.getAttributeValue("id"), group);
      }
    }
  }

  public static synchronized ActionManager getInstance() {
    if (ourInstance == null) ourInstance = new ActionManager();
    return ourInstance;
  }

  public AnAction getAction(String actionId) {
    return myActions.get(actionId);
  }

  /**
   * The menu is filled each time it is shown: every action of the group is updated with the component that shows
   * the menu as its CONTEXT_COMPONENT, and only the visible ones are added, with their updated text.
   */
  public ActionPopupMenu createActionPopupMenu(final String place, final ActionGroup group) {
    final JPopupMenu menu = new JPopupMenu() {
      @Override
      public void show(Component invoker, int x, int y) {
        removeAll();
        for (final AnAction action : group.getChildren(null)) {
          final AnActionEvent event = newEvent(place, action, invoker);
          action.update(event);
          Presentation presentation = event.getPresentation();
          if (!presentation.isVisible()) continue;
          JMenuItem item = new JMenuItem(presentation.getText(), presentation.getIcon());
          item.setToolTipText(presentation.getDescription());
          item.setEnabled(presentation.isEnabled());
          item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              action.actionPerformed(event);
            }
          });
          add(item);
        }
        if (getComponentCount() > 0) super.show(invoker, x, y);
      }
    };
    return new ActionPopupMenu() {
      @Override
      public JPopupMenu getComponent() {
        return menu;
      }
    };
  }

  /**
   * A toolbar with a button for each action of the group (a toggle button for a ToggleAction). While it is shown,
   * every button is refreshed twice a second, and after each click, from its action's update().
   */
  public ActionToolbar createActionToolbar(final String place, ActionGroup group, boolean horizontal) {
    final JToolBar toolBar = new JToolBar(horizontal ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);
    toolBar.setFloatable(false);
    final Map<AnAction, AbstractButton> buttons = new LinkedHashMap<AnAction, AbstractButton>();
    final JComponent[] target = {toolBar};
    final Runnable refresh = new Runnable() {
      @Override
      public void run() {
        for (Map.Entry<AnAction, AbstractButton> entry : buttons.entrySet()) {
          AnAction action = entry.getKey();
          AbstractButton button = entry.getValue();
          AnActionEvent event = newEvent(place, action, target[0]);
          action.update(event);
          Presentation presentation = event.getPresentation();
          button.setIcon(presentation.getIcon());
          button.setText(presentation.getIcon() == null ? presentation.getText() : null);
          button.setToolTipText(presentation.getText());
          button.setEnabled(presentation.isEnabled());
          button.setVisible(presentation.isVisible());
          if (action instanceof ToggleAction) button.setSelected(((ToggleAction)action).isSelected(event));
        }
      }
    };
    for (final AnAction action : group.getChildren(null)) {
      AbstractButton button = action instanceof ToggleAction ? new JToggleButton() : new JButton();
      button.setFocusable(false);
      button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          action.actionPerformed(newEvent(place, action, target[0]));
          refresh.run();
        }
      });
      buttons.put(action, button);
      toolBar.add(button);
    }
    refresh.run();
    final Timer timer = new Timer(500, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        refresh.run();
      }
    });
    toolBar.addHierarchyListener(new HierarchyListener() {
      @Override
      public void hierarchyChanged(HierarchyEvent e) {
        if (toolBar.isShowing()) timer.start();
        else timer.stop();
      }
    });
    return new ActionToolbar() {
      @Override
      public JComponent getComponent() {
        return toolBar;
      }

      @Override
      public void setTargetComponent(JComponent component) {
        target[0] = component;
        refresh.run();
      }
    };
  }

  /** An event for the action whose presentation starts as a copy of the action's template. */
  private static AnActionEvent newEvent(String place, AnAction action, Component contextComponent) {
    return new AnActionEvent(place, action.getTemplatePresentation().clone(), contextComponent);
  }

  private AnAction register(Element actionElement) {
    AnAction action;
    try {
      action = (AnAction)Class.forName(actionElement.getAttributeValue("class")).getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create action " + actionElement.getAttributeValue("class"), e);
    }
    String text = actionElement.getAttributeValue("text");
    if (text != null) action.getTemplatePresentation().setText(text);
    myActions.put(actionElement.getAttributeValue("id"), action);
    return action;
  }
}
