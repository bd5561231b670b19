// Stand-in for the IDE platform API: a settings page with an id.
package com.intellij.openapi.options;

/** A settings page that has an id and can be searched. */
public interface SearchableConfigurable extends Configurable {
  String getId();

  Runnable enableSearch(String option);
}
