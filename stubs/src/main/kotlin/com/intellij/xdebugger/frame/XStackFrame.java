// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XSourcePosition;
import org.jetbrains.annotations.Nullable;

/** A frame of a stack: its place and its variables. */
public abstract class XStackFrame extends XValueContainer {
  public @Nullable XSourcePosition getSourcePosition() {
    return null;
  }
}
