// Stand-in for the IDE platform API: shows a settings page in a dialog.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.KeyboardFocusManager;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Shows one Configurable in a modal dialog; OK applies it when it is modified. */
public class ShowSettingsUtil {
  private static final ShowSettingsUtil ourInstance = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return ourInstance;
  }

  public boolean editConfigurable(Project project, Configurable configurable) {
    return editConfigurable(project, configurable, null);
  }

  /**
   * Builds the page with createComponent() and reset(), then runs advancedInitialization on the event queue (so
   * after what reset() queued there), and shows the dialog. Returns whether it was closed with OK.
   */
  public boolean editConfigurable(Project project, final Configurable configurable, Runnable advancedInitialization) {
    final JComponent component = configurable.createComponent();
    configurable.reset();
    if (advancedInitialization != null) SwingUtilities.invokeLater(advancedInitialization);
    DialogWrapper dialog = new DialogWrapper(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), true) {
      {
        setTitle(configurable.getDisplayName());
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        return component;
      }

      @Override
      protected void doOKAction() {
        try {
          if (configurable.isModified()) configurable.apply();
        }
        catch (ConfigurationException e) {
          JOptionPane.showMessageDialog(component, e.getMessage(), configurable.getDisplayName(), JOptionPane.ERROR_MESSAGE);
          return;
        }
        super.doOKAction();
      }
    };
    dialog.show();
    configurable.disposeUIResources();
    return dialog.isOK();
  }
}
