// Stand-in for the IDE platform API: the kinds of process output.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

/** Keys of standard output, error output and the host's own messages. */
public final class ProcessOutputTypes {
  public static final Key STDOUT = new Key("stdout");
  public static final Key STDERR = new Key("stderr");
  public static final Key SYSTEM = new Key("system");

  private ProcessOutputTypes() {
  }
}
