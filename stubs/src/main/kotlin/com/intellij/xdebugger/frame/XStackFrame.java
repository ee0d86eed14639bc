// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XSourcePosition;
import org.jetbrains.annotations.Nullable;

/** A frame of a stack: its place and its variables. */
public abstract class XStackFrame {
  public @Nullable XSourcePosition getSourcePosition() {
    return null;
  }

  /** The frame's variables; the host hands them to a tree node, the stand-in answers them. */
  public @Nullable XValueChildrenList computeChildren() {
    return null;
  }
}
