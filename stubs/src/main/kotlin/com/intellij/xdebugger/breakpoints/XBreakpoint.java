// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.breakpoints;

/** A breakpoint with its properties. */
public interface XBreakpoint<P> {
}
