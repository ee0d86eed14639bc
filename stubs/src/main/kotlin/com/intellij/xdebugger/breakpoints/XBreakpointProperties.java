// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.breakpoints;

import org.jetbrains.annotations.Nullable;

/** A breakpoint's own settings, kept as a state. */
public abstract class XBreakpointProperties<T> {
  /**
   * Null here, and the loaded state is dropped; in the IDE both are abstract.
   */
  public @Nullable T getState() {
    return null;
  }

  public void loadState(T state) {}
}
