/*
 * Callback that receives a loaded trace file together with its runtime function scope.
 */
package com.intellij.javascript.trace.execution.common;

public interface FileLoadedHandler {
  void fileLoaded(TraceVirtualFile file, RuntimeFunctionScope scope);
}
