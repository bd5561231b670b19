// Stand-in for the IDE platform API: the way a configuration is run (the one "Run" executor here).
package com.intellij.execution;

/** The Run executor; the host creates one and passes it to the run. */
public class Executor {
  public Executor() {
  }
}
