// Stand-in for the IDE platform API: what runs a profile state (the host's run button here).
package com.intellij.execution.runners;

/** Passed to RunProfileState.execute; the host's start class is the only runner. */
public interface ProgramRunner {
}
