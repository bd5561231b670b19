// Stand-in for the IDE platform API: an editor of a settings object.
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

/** Edits settings of type S in a component made once by createEditor. */
public abstract class SettingsEditor<S> implements Disposable {
  private JComponent myEditorComponent;

  public SettingsEditor() {
  }

  public final JComponent getComponent() {
    if (myEditorComponent == null) myEditorComponent = createEditor();
    return myEditorComponent;
  }

  public final void resetFrom(S settings) {
    resetEditorFrom(settings);
  }

  public final void applyTo(S settings) throws ConfigurationException {
    applyEditorTo(settings);
  }

  @Override
  public final void dispose() {
    disposeEditor();
  }

  protected abstract void resetEditorFrom(S settings);

  protected abstract void applyEditorTo(S settings) throws ConfigurationException;

  protected abstract JComponent createEditor();

  /** Nothing to release by default. */
  protected void disposeEditor() {
  }
}
