// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.breakpoints;

/** A breakpoint on a line (from 0) of a file. */
public interface XLineBreakpoint<P> extends XBreakpoint<P> {
  int getLine();

  String getFileUrl();

  @Override
  XLineBreakpointType<?> getType();
}
