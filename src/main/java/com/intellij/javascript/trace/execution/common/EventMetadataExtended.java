/*
 * Adds to an event's identity a set of file names, first and last stack entries, and an optional
 * global-scope file. The file set grows through addFiles and drops duplicates. The last entry can
 * be replaced later, while the first entry stays fixed. Equality and hashing still come only from
 * the stream and event ids.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashSet;

import org.jetbrains.annotations.NotNull;

public class EventMetadataExtended extends EventMetadata {
  private HashSet<String> myFiles = new HashSet<String>();
  private StackEntry myFirstEntry;
  private StackEntry myLastEntry;
  private boolean myIsGlobalScope;
  private String myGlobalScopeFile;

  public EventMetadataExtended(@NotNull String streamId, long eventId, String globalScopeFile, @NotNull String[] files,
                               @NotNull StackEntry firstEntry, @NotNull StackEntry lastEntry) {
    super(streamId, eventId);
    myGlobalScopeFile = globalScopeFile;
    // Global scope holds only when the file name is non-null and non-empty, so an empty name
    // counts as absent.
    myIsGlobalScope = globalScopeFile != null && !globalScopeFile.isEmpty();
    ContainerUtil.addAll(myFiles, files);
    myFirstEntry = firstEntry;
    myLastEntry = lastEntry;
  }

  public String[] getFiles() {
    // Builds a new array on each call, with no duplicates and in no set order.
    return myFiles.toArray(new String[myFiles.size()]);
  }

  public void addFiles(String[] files) {
    ContainerUtil.addAll(myFiles, files);
  }

  public StackEntry getFirstEntry() {
    return myFirstEntry;
  }

  public void setLastEntry(StackEntry lastEntry) {
    myLastEntry = lastEntry;
  }

  public StackEntry getLastEntry() {
    return myLastEntry;
  }

  public boolean isGlobalScope() {
    return myIsGlobalScope;
  }

  public String getGlobalScopeFile() {
    return myGlobalScopeFile;
  }
}
