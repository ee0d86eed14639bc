// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger;

import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XSuspendContext;
import org.jetbrains.annotations.Nullable;

/** The debugger's side of a session: what it steps, shows and evaluates. */
public abstract class XDebugProcess {
  private final XDebugSession mySession;

  protected XDebugProcess(XDebugSession session) {
    mySession = session;
  }

  public final XDebugSession getSession() {
    return mySession;
  }

  public abstract XDebuggerEditorsProvider getEditorsProvider();

  public XBreakpointHandler<?>[] getBreakpointHandlers() {
    return new XBreakpointHandler<?>[0];
  }

  /**
   * Null here; the IDE's default makes a text console.
   */
  public @Nullable ExecutionConsole createConsole() {
    return null;
  }

  /** Called once the session has handed the breakpoints over. */
  public void sessionInitialized() {}

  public void startPausing() {}

  public void startStepOver(@Nullable XSuspendContext context) {}

  public void startStepInto(@Nullable XSuspendContext context) {}

  public void startForceStepInto(@Nullable XSuspendContext context) {
    startStepInto(context);
  }

  public void startStepOut(@Nullable XSuspendContext context) {}

  public void resume(@Nullable XSuspendContext context) {}

  public void runToPosition(XSourcePosition position, @Nullable XSuspendContext context) {}

  public void stop() {}
}
