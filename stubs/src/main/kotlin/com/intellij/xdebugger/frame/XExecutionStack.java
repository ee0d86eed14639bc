// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.frame;

import java.util.List;
import org.jetbrains.annotations.Nullable;

/** A thread's stack of frames. */
public abstract class XExecutionStack {
  public static final XExecutionStack[] EMPTY_ARRAY = new XExecutionStack[0];

  private final String myDisplayName;

  protected XExecutionStack(String displayName) {
    myDisplayName = displayName;
  }

  public final String getDisplayName() {
    return myDisplayName;
  }

  public abstract @Nullable XStackFrame getTopFrame();

  /** Hands the frames from the given one on to the container. */
  public abstract void computeStackFrames(int firstFrameIndex, XStackFrameContainer container);

  /** Takes the frames of a stack, in parts; the last part says so. */
  public interface XStackFrameContainer {
    void addStackFrames(List<? extends XStackFrame> stackFrames, boolean last);

    default void errorOccurred(String errorMessage) {}
  }
}
