// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

import org.jetbrains.annotations.Nullable;

/** What a stopped process shows: its stacks, the one that stopped first. */
public abstract class XSuspendContext {
  public @Nullable XExecutionStack getActiveExecutionStack() {
    return null;
  }

  public XExecutionStack[] getExecutionStacks() {
    XExecutionStack active = getActiveExecutionStack();
    return active == null ? XExecutionStack.EMPTY_ARRAY : new XExecutionStack[]{active};
  }
}
