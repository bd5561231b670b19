// Stand-in for the IDE platform API: how an action looks.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

/** Text, description, icon, and the enabled and visible flags of an action. */
public class Presentation implements Cloneable {
  private String myText;
  private String myDescription;
  private Icon myIcon;
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public Presentation() {
  }

  public String getText() {
    return myText;
  }

  public void setText(String text) {
    setText(text, true);
  }

  /** With mayContainMnemonic, an '_' or '&' before a letter marks the mnemonic and is dropped from the text. */
  public void setText(String text, boolean mayContainMnemonic) {
    if (text != null && mayContainMnemonic) {
      text = text.replaceFirst("[_&](?=\\w)", "");
    }
    myText = text;
  }

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  @Override
  public Presentation clone() {
    try {
      return (Presentation)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
