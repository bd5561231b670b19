// Stand-in for the IDE platform API: the kinds of project storage.
package com.intellij.openapi.components;

/** File-based (DEFAULT) or directory-based project storage. */
public enum StorageScheme {
  DEFAULT, DIRECTORY_BASED
}
