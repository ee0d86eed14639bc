// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.breakpoints;

import com.intellij.xdebugger.XSourcePosition;
import org.jetbrains.annotations.Nullable;

/** A breakpoint with its properties. */
public interface XBreakpoint<P> {
  XBreakpointType<?, ?> getType();

  @Nullable P getProperties();

  @Nullable XSourcePosition getSourcePosition();

  boolean isEnabled();
}
