// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.stepping.XSmartStepIntoHandler;
import com.intellij.xdebugger.stepping.XSmartStepIntoVariant;
import javax.swing.Icon;
import javax.swing.event.HyperlinkListener;
import org.jetbrains.annotations.Nullable;

/** A running debug session: its process, where it stands, and the user's commands. */
public interface XDebugSession {
  Project getProject();

  XDebugProcess getDebugProcess();

  boolean isSuspended();

  boolean isStopped();

  boolean isPaused();

  @Nullable XStackFrame getCurrentStackFrame();

  @Nullable XSuspendContext getSuspendContext();

  @Nullable XSourcePosition getCurrentPosition();

  @Nullable XSourcePosition getTopFramePosition();

  void stepOver(boolean ignoreBreakpoints);

  void stepInto();

  void stepOut();

  void forceStepInto();

  void runToPosition(XSourcePosition position, boolean ignoreBreakpoints);

  void pause();

  void resume();

  void showExecutionPoint();

  void setCurrentStackFrame(XExecutionStack executionStack, XStackFrame frame, boolean isTopFrame);

  void updateBreakpointPresentation(XLineBreakpoint<?> breakpoint, @Nullable Icon icon, @Nullable String errorMessage);

  void setBreakpointVerified(XLineBreakpoint<?> breakpoint);

  void setBreakpointInvalid(XLineBreakpoint<?> breakpoint, @Nullable String errorMessage);

  boolean breakpointReached(XBreakpoint<?> breakpoint, @Nullable String evaluatedLogExpression, XSuspendContext suspendContext);

  void positionReached(XSuspendContext suspendContext);

  void sessionResumed();

  void stop();

  void reportError(String message);

  void setBreakpointMuted(boolean muted);

  boolean areBreakpointsMuted();

  void addSessionListener(XDebugSessionListener listener, Disposable parentDisposable);

  void addSessionListener(XDebugSessionListener listener);

  void removeSessionListener(XDebugSessionListener listener);

  void reportMessage(String message, MessageType type);

  void reportMessage(String message, MessageType type, @Nullable HyperlinkListener listener);

  String getSessionName();

  void setPauseActionSupported(boolean isSupported);

  void rebuildViews();

  <V extends XSmartStepIntoVariant> void smartStepInto(XSmartStepIntoHandler<V> handler, V variant);

  void updateExecutionPosition();

  void initBreakpoints();

  @Nullable RunnerLayoutUi getUI();

  @Nullable ConsoleView getConsoleView();

  RunContentDescriptor getRunContentDescriptor();

  @Nullable RunProfile getRunProfile();
}
