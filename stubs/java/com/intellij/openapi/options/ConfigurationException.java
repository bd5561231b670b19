// Stand-in for the IDE platform API: an error in entered settings.
package com.intellij.openapi.options;

/** Thrown when settings cannot be applied; the message is shown to the user. */
public class ConfigurationException extends Exception {
  public ConfigurationException(String message) {
    super(message);
  }
}
