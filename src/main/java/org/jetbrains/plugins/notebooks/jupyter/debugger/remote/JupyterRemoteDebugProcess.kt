/*
 * Drives a debug session for one Jupyter notebook cell whose code runs in a remote kernel, turning
 * IDE debugger actions into calls on a JupyterRemoteDebuggerAdapter. The constructor resolves the
 * cell's backing file and position, and the session fails to start if either is missing.
 * Registered breakpoints go into a line-keyed map shared with the adapter, which is asked to
 * synchronize after each change. When a thread suspends, threadSuspended wraps it in a
 * JupyterRemoteDebugContext and matches the top frame's line against that map. Resume and step
 * requests then take thread and frame ids from that context's top frame.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.execution.ExecutionException
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.ArrayChunkBuilder
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyDebuggerEditorsProvider
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PySourcePosition
import com.jetbrains.python.debugger.PyStackFrame
import com.jetbrains.python.debugger.PyThreadInfo
import com.jetbrains.python.debugger.pydev.TableCommandType
import com.jetbrains.python.debugger.pydev.tables.TableCommandParameters
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager.Companion.getJupyterBackedVirtualFileOrThrow
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager.Companion.jupyterBackedVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.debugger.CellSourcePosition
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterDebugSessionManager
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterPositionConverter
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterSessionPath
import org.jetbrains.plugins.notebooks.jupyter.editor.getCellPositionForJupyterCell
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

internal class JupyterRemoteDebugProcess @Throws(ExecutionException::class) constructor(debugSession: XDebugSession,
                                                                                        notebookSessionSupplier: CompletableFuture<JupyterNotebookSession>,
                                                                                        override val cell: JupyterPsiCell,
                                                                                        override val cellPointer: NotebookIntervalPointer,
                                                                                        private val executionConsole: ConsoleView) :
  JupyterCellDebugProcess(debugSession), PyFrameAccessor, CoroutineScope {

  /**
   * The adapter gets this process as a back-reference plus the future that will yield the notebook
   * session, and every kernel request below goes through it.
   */
  private val debuggerAdapter = JupyterRemoteDebuggerAdapter(this, notebookSessionSupplier)
  /**
   * A single line breakpoint handler, built with this process, is what getBreakpointHandlers
   * exposes to the platform.
   */
  private val breakpointHandlers = arrayOf<JupyterRemotePyLineBreakpointHandler>(
    JupyterRemotePyLineBreakpointHandler(this))
  private val editorsProvider = PyDebuggerEditorsProvider()
  /**
   * Read once at construction, so later edits to the cell text are not reflected here.
   */
  override val cellCode: String = cell.getSource().text
  override val cellVirtualFile: VirtualFile
  override val cellPosition: CellSourcePosition
  /**
   * Holds the adapter's map as obtained at construction; the breakpoint methods below change it in
   * place and then ask the adapter to synchronize.
   */
  private val registeredBreakpoints = debuggerAdapter.registeredBreakpoints

  override val coroutineContext: CoroutineContext

  /**
   * Each failed lookup reports a start error to the debug session before throwing, so the user
   * sees why construction aborted.
   */
  init {
    this.cellVirtualFile =
      cell.jupyterBackedVirtualFile?.getOriginFile()
      ?: run {
        debugSession.reportError(JupyterBundle.message("Jupyter.debugger.failed.to.start"))
        throw IllegalStateException("Cell virtual file is 'null'.")
      }
    cellPosition = getCellPositionForJupyterCell(cellVirtualFile, cell)
        ?: run {
          debugSession.reportError(JupyterBundle.message("Jupyter.debugger.failed.to.start"))
          throw IllegalStateException("Cell position is 'null'.")
        }
    // SupervisorJob lets coroutines in this scope fail independently of each other while still
    // inheriting the project's notebook context.
    coroutineContext = NotebookDisposable.forProject(this.project).coroutineContext + SupervisorJob()
    // Pausing a running cell is not offered in the debugger UI.
    session.setPauseActionSupported(false)
  }

  override fun getEditorsProvider() = editorsProvider

  override fun getBreakpointHandlers() = breakpointHandlers

  override fun createConsole() = executionConsole

  /**
   * The adapter's first run is started only here, after the platform has finished setting up the
   * session.
   */
  override fun sessionInitialized() {
    debuggerAdapter.initialRun()
  }

  override fun getProject(): Project = session.project

  override fun evaluate(expression: String, execute: Boolean, doTrunc: Boolean): PyDebugValue {
    // The current frame must be a PyStackFrame; its frame id, converted to Int, selects the frame
    // the expression is evaluated in.
    val frameId = (session.currentStackFrame as PyStackFrame).frameId.toInt()
    return debuggerAdapter.evaluate(expression, frameId)
  }

  override fun loadFrame(frame: XStackFrame?): XValueChildrenList? {
    // Frames of any other type carry no id the adapter can use, so nothing is loaded for them.
    if (frame !is PyStackFrame) {
      return null
    }
    val frameId = frame.frameId.toInt()
    return debuggerAdapter.loadFrame(frameId)
  }

  override fun loadVariable(variable: PyDebugValue?): XValueChildrenList? {
    if (variable == null) {
      return null
    }
    return debuggerAdapter.loadVariable(variable)
  }

  override fun changeVariable(variable: PyDebugValue, expression: String) {
    // Edits apply only to values and frames created by this remote debugger; anything else is
    // ignored without notice.
    if (variable !is JupyterRemotePyDebugValue) {
      return
    }

    val frame = session.currentStackFrame
    if (frame !is JupyterRemotePyStackFrame) {
      return
    }

    debuggerAdapter.setVariable(variable, expression)
  }

  override fun getReferrersLoader(): Nothing? {
    return null
  }

  override fun getArrayItems(variable: PyDebugValue?,
                             rowOffset: Int,
                             colOffset: Int,
                             rows: Int,
                             cols: Int,
                             format: String?): ArrayChunk {
    val chunk = ArrayChunkBuilder().createArrayChunk()
    return chunk
  }

  override fun getSourcePositionForName(name: String?, parentType: String?): Nothing? {
    return null
  }

  override fun getSourcePositionForType(type: String?): Nothing? {
    return null
  }

  override fun execTableCommand(command: String?,
                                commandType: TableCommandType?,
                                tableCommandParameters: TableCommandParameters?): Nothing? {
    return null
  }

  @Suppress("HardCodedStringLiteral")
  private fun printToConsole(@Nls text: String) {
    executionConsole.print(text, ConsoleViewContentType.SYSTEM_OUTPUT)
  }

  //region breakpoints

  internal fun registerBreakpoint(breakpoint: XLineBreakpoint<XBreakpointProperties<*>>) {
    // Breakpoints outside this cell resolve to null and are neither stored nor synchronized.
    breakpoint.getPySourcePosition()?.let {
      // A second breakpoint on the same line replaces the first one in the map.
      registeredBreakpoints[it.line] = breakpoint
      debuggerAdapter.synchronizeBreakpoints()
    }
  }

  internal fun unregisterBreakpoint(breakpoint: XLineBreakpoint<XBreakpointProperties<*>>) {
    breakpoint.getPySourcePosition()?.let {
      registeredBreakpoints.remove(it.line)
      debuggerAdapter.synchronizeBreakpoints()
    }
  }

  private fun XLineBreakpoint<*>.getPySourcePosition(): PySourcePosition? {
    val position = sourcePosition ?: return null
    // Rejects positions in a different file, or in a file that is no longer valid.
    if (position.file != cell.jupyterBackedVirtualFile?.virtualFile || !position.file.isValid) {
      return null
    }

    // the breakpoint must lie within the lines of this cell
    val startLine = cellPosition.start.line
    val endLine = cellPosition.start.line + cell.text.count { it == '\n' }
    if (startLine > line || line > endLine) {
      return null
    }

    // The converted Python position supplies the line used as the map key.
    return JupyterPositionConverter(project).convertToPython(position)
  }

  //endregion

  //region suspendable api

  override fun getThreads(): Collection<PyThreadInfo> =
    debuggerAdapter.getThreads()

  override fun threadSuspended(threadInfo: PyThreadInfo, updateSourcePosition: Boolean) {
    val suspendContext = createSuspendContext(threadInfo)
    // If the thread has no top frame, the session is never told about the suspension.
    val topFrame = suspendContext.activeExecutionStack?.topFrame ?: return

    // The stop reason arrives as an Int and is compared with StopReason ordinals.
    when (threadInfo.stopReason) {
      StopReason.BREAKPOINT.ordinal -> {
        val breakpoint = topFrame.sourcePosition?.line
          ?.let{ line -> registeredBreakpoints.getOrDefault(line - cellPosition.start.line, null)}
        if (breakpoint != null) {
          session.breakpointReached(breakpoint, null, suspendContext)
        }
        else {
          JupyterRemoteDebugLog.LOG.info("Stop on breakpoint, but no suitable breakpoint found. Fall back to stop on a position.")
          session.positionReached(suspendContext)
        }
      }
      StopReason.STEP.ordinal -> {
        session.positionReached(suspendContext)
      }
      else -> {
        JupyterRemoteDebugLog.LOG.info("Unsupported stop reason '${threadInfo.stopReason}'. Fall back to stop on a position.")
        session.positionReached(suspendContext)
      }
    }
  }

  private fun createSuspendContext(threadInfo: PyThreadInfo): XSuspendContext =
    JupyterRemoteDebugContext(this, threadInfo)

  override fun resume(context: XSuspendContext?) {
    // Contexts not created by this process are ignored, here and in the step methods below.
    if (context !is JupyterRemoteDebugContext) {
      return
    }
    val topFrame = context.activeExecutionStack.topFrame
    // Resumes the thread that owns the top frame; if that frame is not a PyStackFrame, nothing is
    // sent.
    val threadId = (topFrame as? PyStackFrame)?.threadId?.toInt() ?: return
    debuggerAdapter.resume(threadId)
  }

  override fun startStepOver(context: XSuspendContext?) {
    if (context !is JupyterRemoteDebugContext) {
      return
    }
    val topFrame = context.activeExecutionStack.topFrame
    val threadId = (topFrame as? PyStackFrame)?.threadId?.toInt() ?: return
    debuggerAdapter.stepOver(threadId)
  }

  override fun startStepInto(context: XSuspendContext?) {
    if (context !is JupyterRemoteDebugContext) {
      return
    }
    val topFrame = context.activeExecutionStack.topFrame
    val pyFrame = topFrame as? PyStackFrame ?: return
    val threadId = pyFrame.threadId.toInt()
    val frameId = pyFrame.frameId.toInt()
    // Unlike resume and step over, step into sends the frame id as well as the thread id.
    debuggerAdapter.stepInto(threadId, frameId)
  }

  override fun startForceStepInto(context: XSuspendContext?) {
    startStepInto(context)
  }

  /**
   * Step out is carried out as a step over on the same thread, and run to position below does the
   * same.
   */
  override fun startStepOut(context: XSuspendContext?) {
    startStepOver(context)
  }

  override fun runToPosition(position: XSourcePosition, context: XSuspendContext?) {
    startStepOver(context)
  }

  override fun stop() {
    // The adapter stops first. The session manager is notified later on the UI thread, while the
    // disconnect message is printed right away.
    debuggerAdapter.handleStop()
    ApplicationManager.getApplication().invokeLater {
      JupyterDebugSessionManager.getInstance(project)
        .debugInSessionFinished(
          JupyterSessionPath(
            cell.getJupyterBackedVirtualFileOrThrow()
          )
        )
    }
    printToConsole(JupyterBundle.message("debugger.disconnected"))
  }

  //endregion
}
