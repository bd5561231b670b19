// Stand-in for the IDE platform API: the plain implementation of a tab's content.
package com.intellij.ui.content.impl;

import com.intellij.ui.content.Content;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

/** Holds the tab's parts; fireAlert runs the alert listeners the tab's host added. */
public class ContentImpl implements Content {
  private final JComponent myComponent;
  private final String myDisplayName;
  private final Icon myIcon;
  private final List<Runnable> myAlertListeners = new ArrayList<Runnable>();

  public ContentImpl(JComponent component, String displayName, Icon icon) {
    myComponent = component;
    myDisplayName = displayName;
    myIcon = icon;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public String getDisplayName() {
    return myDisplayName;
  }

  public Icon getIcon() {
    return myIcon;
  }

  /** Tabs here have no close button, so this is ignored. */
  public void setCloseable(boolean closeable) {
  }

  public void addAlertListener(Runnable listener) {
    myAlertListeners.add(listener);
  }

  public void fireAlert() {
    for (Runnable listener : myAlertListeners) {
      listener.run();
    }
  }
}
