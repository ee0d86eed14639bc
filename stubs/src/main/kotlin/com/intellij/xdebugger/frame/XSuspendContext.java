// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

import org.jetbrains.annotations.Nullable;

/** What a stopped process shows: its stacks. */
public abstract class XSuspendContext {
  public @Nullable XExecutionStack getActiveExecutionStack() {
    return null;
  }
}
