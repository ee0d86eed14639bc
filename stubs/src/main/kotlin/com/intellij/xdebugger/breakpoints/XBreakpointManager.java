// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.breakpoints;

import java.util.Collection;
import org.jetbrains.annotations.Nullable;

/** The breakpoints of a project. */
public interface XBreakpointManager {
  <P extends XBreakpointProperties<?>> XLineBreakpoint<P> addLineBreakpoint(XLineBreakpointType<P> type, String fileUrl, int line,
                                                                            @Nullable P properties);

  void removeBreakpoint(XBreakpoint<?> breakpoint);

  Collection<XBreakpoint<?>> getAllBreakpoints();
}
