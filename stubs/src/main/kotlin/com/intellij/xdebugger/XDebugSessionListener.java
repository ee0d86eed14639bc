// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger;

/** Hears of a session's stops, resumes and end. */
public interface XDebugSessionListener {
  default void sessionPaused() {}

  default void sessionResumed() {}

  default void sessionStopped() {}

  default void stackFrameChanged() {}
}
