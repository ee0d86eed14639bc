// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

/** A thread's stack of frames. */
public abstract class XExecutionStack {
  private final String myDisplayName;

  protected XExecutionStack(String displayName) {
    myDisplayName = displayName;
  }

  public final String getDisplayName() {
    return myDisplayName;
  }

  public abstract XStackFrame getTopFrame();
}
