// Stand-in for the IDE platform API: a settings page.
package com.intellij.openapi.options;

import javax.swing.JComponent;

/** A settings page: its component, reset from and applied to the stored settings. */
public interface Configurable {
  String getDisplayName();

  String getHelpTopic();

  JComponent createComponent();

  boolean isModified();

  void apply() throws ConfigurationException;

  void reset();

  void disposeUIResources();

  /** Marks a page that is not put in a scroll pane. */
  interface NoScroll {
  }
}
