// Stand-in for the IDE platform API: the tabbed layout of a run's UI.
package com.intellij.execution.ui;

import com.intellij.execution.ui.layout.LayoutViewOptions;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.impl.ContentImpl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A JTabbedPane (getComponent(), for the host) with one tab per added content, ordered by the default tab id.
 * An alert on a content shows its tab title in red until the tab is selected.
 */
public class RunnerLayoutUi {
  private final JTabbedPane myTabs = new JTabbedPane();
  private final List<Integer> myTabIds = new ArrayList<Integer>();

  public RunnerLayoutUi() {
    myTabs.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        int selected = myTabs.getSelectedIndex();
        if (selected >= 0) myTabs.setForegroundAt(selected, null);
      }
    });
  }

  public JComponent getComponent() {
    return myTabs;
  }

  /** This layout has no minimize button, so the option is ignored. */
  public LayoutViewOptions getOptions() {
    return new LayoutViewOptions() {
      @Override
      public LayoutViewOptions setMinimizeActionEnabled(boolean enabled) {
        return this;
      }
    };
  }

  public Content createContent(String contentId, JComponent component, String displayName, Icon icon, JComponent toFocus) {
    return new ContentImpl(component, displayName, icon);
  }

  public Content addContent(final Content content, int defaultTabId, PlaceInGrid place, boolean defaultIsMinimized) {
    int index = 0;
    while (index < myTabIds.size() && myTabIds.get(index) <= defaultTabId) index++;
    myTabIds.add(index, defaultTabId);
    myTabs.insertTab(content.getDisplayName(), content.getIcon(), content.getComponent(), null, index);
    if (content instanceof ContentImpl) {
      ((ContentImpl)content).addAlertListener(new Runnable() {
        @Override
        public void run() {
          int tab = myTabs.indexOfComponent(content.getComponent());
          if (tab >= 0 && tab != myTabs.getSelectedIndex()) myTabs.setForegroundAt(tab, Color.RED);
        }
      });
    }
    return content;
  }
}
