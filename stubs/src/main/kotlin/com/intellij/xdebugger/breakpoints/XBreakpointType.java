// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.breakpoints;

import org.jetbrains.annotations.Nullable;

/** A kind of breakpoint, by its id. */
public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties<?>> {
  private final String myId;
  private final String myTitle;

  protected XBreakpointType(String id, String title) {
    myId = id;
    myTitle = title;
  }

  public final String getId() {
    return myId;
  }

  public String getTitle() {
    return myTitle;
  }

  public @Nullable P createProperties() {
    return null;
  }
}
