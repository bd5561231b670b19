// Stand-in for the IDE platform API: a typed key of action context data.
package com.intellij.openapi.actionSystem;

/** Names one kind of data that an AnActionEvent can give. */
public class DataKey<T> {
  private final String myName;

  private DataKey(String name) {
    myName = name;
  }

  public static <T> DataKey<T> create(String name) {
    return new DataKey<T>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
