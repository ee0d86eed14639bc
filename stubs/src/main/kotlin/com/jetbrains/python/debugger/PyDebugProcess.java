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
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.jetbrains.python.debugger.pydev.ProtocolParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jetbrains.annotations.Nullable;

/**
 * The Python debugger's process: it waits for the kernel's debugger helper (`pydev_jupyter_utils.attach_to_debugger`
 * of the stand-in helpers) to connect to its server socket, hands it the line breakpoints, shows where it stops, and
 * steps, resumes, loads frames and evaluates through it. Both sides exchange lines of tab-separated, URL-quoted fields,
 * as the helper's header tells; the host's pydev protocol engine is not here.
 */
public class PyDebugProcess extends XDebugProcess implements PyFrameAccessor {
  private static final NotificationGroup NOTIFICATION_GROUP = new NotificationGroup("Python Debugger");

  protected PyPositionConverter myPositionConverter = new PyLocalPositionConverter();
  private final ServerSocket myServerSocket;
  private final ExecutionConsole myExecutionConsole;
  private final ProcessHandler myProcessHandler;
  private volatile boolean myConnected;
  private final AtomicBoolean myStopped = new AtomicBoolean();
  private final Map<XLineBreakpoint<?>, PySourcePosition> myBreakpoints = new ConcurrentHashMap<>();
  private final BlockingQueue<String[]> myReplies = new LinkedBlockingQueue<>();
  private final ExecutorService myStops = Executors.newSingleThreadExecutor();
  private volatile @Nullable Socket mySocket;
  private volatile @Nullable PrintWriter myWriter;

  public PyDebugProcess(XDebugSession session, ServerSocket serverSocket, ExecutionConsole executionConsole,
                        ProcessHandler processHandler, boolean multiProcess) {
    // The multiProcess argument is ignored: one helper connects through the one server socket. The
    // real class uses this flag to choose a debugger that accepts a connection from each Python
    // process.
    super(session);
    myServerSocket = serverSocket;
    myExecutionConsole = executionConsole;
    myProcessHandler = processHandler;
  }

  /** Waits for the debugger helper to connect: then it gets the breakpoints, and {@link #afterConnect()} runs. */
  @Override
  public void sessionInitialized() {
    Thread thread = new Thread(() -> {
      try {
        Socket socket = myServerSocket.accept();
        mySocket = socket;
        myWriter = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        myConnected = true;
        myBreakpoints.values().forEach(position -> send("break", position.getFile(), String.valueOf(position.getLine())));
        Thread reader = new Thread(() -> read(socket), "Python debugger reader");
        reader.setDaemon(true);
        reader.start();
        afterConnect();
      }
      catch (IOException e) {
        if (!myStopped.get()) getSession().reportError("The debugger did not connect: " + e.getMessage());
      }
    }, "Python debugger connection");
    thread.setDaemon(true);
    thread.start();
  }

  private void read(Socket socket) {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        String[] fields = line.split("\t", -1);
        for (int i = 0; i < fields.length; i++) fields[i] = URLDecoder.decode(fields[i], StandardCharsets.UTF_8);
        if (fields[0].equals("suspend")) {
          XSuspendContext context = suspendContext(fields);
          // Showing the stop loads the frame's variables through this connection: not on its reading thread
          myStops.execute(() -> getSession().positionReached(context));
        }
        else {
          myReplies.add(fields);
        }
      }
    }
    catch (IOException ignored) {
    }
    myConnected = false;
    myReplies.add(new String[]{"error", "The debugger disconnected"});
  }

  private XSuspendContext suspendContext(String[] fields) {
    String threadId = fields[1];
    List<PyStackFrame> frames = new ArrayList<>();
    for (int i = 2; i < fields.length; i++) {
      String[] parts = fields[i].split(" ");
      for (int j = 0; j < parts.length; j++) parts[j] = URLDecoder.decode(parts[j], StandardCharsets.UTF_8);
      PySourcePosition position = new PySourcePosition(parts[1], Integer.parseInt(parts[2]));
      PyStackFrameInfo info = new PyStackFrameInfo(threadId, parts[0], parts[3], position);
      frames.add(new PyStackFrame(getProject(), this, info, myPositionConverter.convertFromPython(position, parts[3])));
    }
    XExecutionStack stack = new XExecutionStack(threadId) {
      @Override
      public @Nullable XStackFrame getTopFrame() {
        return frames.isEmpty() ? null : frames.get(0);
      }

      @Override
      public void computeStackFrames(int firstFrameIndex, XStackFrameContainer container) {
        container.addStackFrames(frames.subList(Math.min(firstFrameIndex, frames.size()), frames.size()), true);
      }
    };
    return new XSuspendContext() {
      @Override
      public XExecutionStack getActiveExecutionStack() {
        return stack;
      }
    };
  }

  private void send(String... fields) {
    PrintWriter writer = myWriter;
    if (writer == null) return;
    StringBuilder line = new StringBuilder();
    for (String field : fields) {
      if (line.length() > 0) line.append('\t');
      line.append(URLEncoder.encode(field, StandardCharsets.UTF_8));
    }
    writer.println(line);
  }

  /** Sends a request of the stopped debugger and waits for its answer, of the given kind or an error. */
  private synchronized String request(String kind, String... fields) throws PyDebuggerException {
    if (!myConnected) throw new PyDebuggerException("The debugger is not connected");
    myReplies.clear();
    send(fields);
    try {
      String[] reply = myReplies.poll(60, TimeUnit.SECONDS);
      if (reply == null) throw new PyDebuggerException("The debugger did not answer");
      if (!reply[0].equals(kind)) throw new PyDebuggerException(reply.length > 1 ? reply[1] : reply[0]);
      return reply[1];
    }
    catch (InterruptedException e) {
      throw new PyDebuggerException("Interrupted");
    }
  }

  private String currentFrameId() throws PyDebuggerException {
    XStackFrame frame = getSession().getCurrentStackFrame();
    if (frame instanceof PyStackFrame) return ((PyStackFrame)frame).getFrameId();
    throw new PyDebuggerException("The debugger is not stopped");
  }

  @Override
  public XBreakpointHandler<?>[] getBreakpointHandlers() {
    return new XBreakpointHandler<?>[]{new XBreakpointHandler<XLineBreakpoint<?>>(lineBreakpoints()) {
      @Override
      public void registerBreakpoint(XLineBreakpoint<?> breakpoint) {
        XSourcePosition position = breakpoint.getSourcePosition();
        if (position == null) return;
        PySourcePosition pythonPosition = myPositionConverter.convertToPython(position);
        myBreakpoints.put(breakpoint, pythonPosition);
        send("break", pythonPosition.getFile(), String.valueOf(pythonPosition.getLine()));
      }

      @Override
      public void unregisterBreakpoint(XLineBreakpoint<?> breakpoint, boolean temporary) {
        PySourcePosition pythonPosition = myBreakpoints.remove(breakpoint);
        if (pythonPosition != null) send("unbreak", pythonPosition.getFile(), String.valueOf(pythonPosition.getLine()));
      }
    }};
  }

  /** The Python debugger takes the line breakpoints of every kind. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Class<? extends XBreakpointType<XLineBreakpoint<?>, ?>> lineBreakpoints() {
    return (Class)XLineBreakpointType.class;
  }

  @Override
  public void resume(@Nullable XSuspendContext context) {
    send("resume");
  }

  @Override
  public void startStepOver(@Nullable XSuspendContext context) {
    send("over");
  }

  @Override
  public void startStepInto(@Nullable XSuspendContext context) {
    send("into");
  }

  @Override
  public void startStepOut(@Nullable XSuspendContext context) {
    send("out");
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

  /**
   * Only frames are loaded here. loadVariable, loadSpecialVariables, changeVariable and
   * getArrayItems keep the interface's empty defaults, so a container shows no children and edits
   * do nothing. The real class asks the connected debugger for these.
   */
  @Override
  public @Nullable XValueChildrenList loadFrame(@Nullable XStackFrame frame) throws PyDebuggerException {
    String frameId = frame instanceof PyStackFrame ? ((PyStackFrame)frame).getFrameId() : currentFrameId();
    List<PyDebugValue> values = ProtocolParser.parseValues(request("vars", "frame", frameId), this);
    XValueChildrenList children = new XValueChildrenList(values.size());
    values.forEach(children::add);
    return children;
  }

  @Override
  public PyDebugValue evaluate(String expression, boolean execute, boolean doTrunc) throws PyDebuggerException {
    String xml = request("value", "eval", currentFrameId(), execute ? "True" : "False", expression);
    List<PyDebugValue> values = ProtocolParser.parseValues(xml, this);
    return values.isEmpty() ? new PyDebugValue(expression, "NoneType", null, "None", false, null, false, false, false, null, this)
                            : values.get(0);
  }

  @Override
  public @Nullable String execTableCommand(String command, TableCommandType commandType, @Nullable TableCommandParameters tableCommandParameters)
    throws PyDebuggerException {
    // Table commands always fail in this stub, even while connected. The real class forwards them
    // to the connected debugger and returns its answer.
    throw new PyDebuggerException("The debugger is not connected");
  }

  public void showWarning(@Nullable String warningId) {}

  public void printToConsole(String text, ConsoleViewContentType contentType) {
    if (myExecutionConsole instanceof ConsoleView) ((ConsoleView)myExecutionConsole).print(text, contentType);
    else System.out.print(text);
  }

  @Override
  public void stop() {
    if (!myStopped.compareAndSet(false, true)) return;
    myConnected = false;
    try {
      myServerSocket.close();
      Socket socket = mySocket;
      if (socket != null) socket.close();
    }
    catch (IOException ignored) {
    }
    myStops.shutdown();
    if (myProcessHandler != null) myProcessHandler.destroyProcess();
    getSession().stop();
  }
}
