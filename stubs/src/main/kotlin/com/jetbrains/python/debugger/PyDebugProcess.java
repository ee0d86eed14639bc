// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.notification.NotificationGroup;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.jetbrains.python.debugger.pydev.TableCommandType;
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters;
import java.net.ServerSocket;
import org.jetbrains.annotations.Nullable;

/**
 * The Python debugger's process: it waits for pydevd to connect to its server socket and then talks the pydev
 * protocol. The host's protocol engine is not here: no pydevd ever connects, so the process stays unconnected.
 */
public class PyDebugProcess extends XDebugProcess implements PyFrameAccessor {
  private static final NotificationGroup NOTIFICATION_GROUP = new NotificationGroup("Python Debugger");

  protected PyPositionConverter myPositionConverter = new PyLocalPositionConverter();
  private final ServerSocket myServerSocket;
  private final ExecutionConsole myExecutionConsole;
  private final ProcessHandler myProcessHandler;
  private volatile boolean myConnected;

  public PyDebugProcess(XDebugSession session, ServerSocket serverSocket, ExecutionConsole executionConsole,
                        ProcessHandler processHandler, boolean multiProcess) {
    super(session);
    myServerSocket = serverSocket;
    myExecutionConsole = executionConsole;
    myProcessHandler = processHandler;
  }

  public static NotificationGroup getNotificationGroup() {
    return NOTIFICATION_GROUP;
  }

  @Override
  public @org.jetbrains.annotations.NotNull Project getProject() {
    return getSession().getProject();
  }

  @Override
  public XDebuggerEditorsProvider getEditorsProvider() {
    return new PyDebuggerEditorsProvider();
  }

  public boolean isConnected() {
    return myConnected;
  }

  /** Called once pydevd has connected. */
  protected void afterConnect() {}

  protected @Nullable ProcessHandler doGetProcessHandler() {
    return myProcessHandler;
  }

  public @Nullable XSourcePosition getCurrentFrameSourcePosition() {
    XStackFrame frame = getSession().getCurrentStackFrame();
    return frame == null ? null : frame.getSourcePosition();
  }

  @Override
  public @Nullable XValueChildrenList loadFrame(@Nullable XStackFrame frame) throws PyDebuggerException {
    return null;
  }

  @Override
  public PyDebugValue evaluate(String expression, boolean execute, boolean doTrunc) throws PyDebuggerException {
    throw new PyDebuggerException("The debugger is not connected");
  }

  @Override
  public @Nullable String execTableCommand(String command, TableCommandType commandType, @Nullable TableCommandParameters tableCommandParameters)
    throws PyDebuggerException {
    throw new PyDebuggerException("The debugger is not connected");
  }

  public void showWarning(@Nullable String warningId) {}

  public void printToConsole(String text, ConsoleViewContentType contentType) {
    if (myExecutionConsole instanceof ConsoleView) ((ConsoleView)myExecutionConsole).print(text, contentType);
    else System.out.print(text);
  }

  @Override
  public void stop() {
    myConnected = false;
    try {
      myServerSocket.close();
    }
    catch (java.io.IOException ignored) {
    }
  }
}
