/*
 * Runs a debug session for one notebook cell on a remote Jupyter kernel. It sends Debug Adapter
 * Protocol requests through a JupyterNotebookSession and turns the JSON replies into the Python
 * debugger's thread, frame and value types. initialRun runs a fixed setup sequence on an IO
 * coroutine that ends by waiting for the first stop. Resume and stepping launch coroutines that
 * finish in handleStopEvent, while frame, variable, thread and evaluate queries block their caller
 * with runBlocking. All requests draw numbers from one shared sequence counter, and the cell's
 * remote path and the configuration-done flag are set during setup and read later.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.debug
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyLocalPositionConverter
import com.jetbrains.python.debugger.PyStackFrameInfo
import com.jetbrains.python.debugger.PyThreadInfo
import java.util.Collections
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager.Companion.getJupyterBackedVirtualFileOrThrow
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.DumpCellRequest
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.DumpCellRequestArguments
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.DumpCellResponse
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.EvaluateResponseImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.Scope
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ScopesResponseImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.StackFrame
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.StackTraceResponseImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.StepInTargetsResponseImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ThreadEventImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ThreadResponseImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.Variable
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.VariablesResponseImpl

/**
 * Bridges the debug process and the kernel session; it is its own coroutine scope, so each launch
 * below is cancelled together with it.
 */
internal class JupyterRemoteDebuggerAdapter(
  internal val debugProcess: JupyterCellDebugProcess,
  private val notebookSessionSupplier: CompletableFuture<JupyterNotebookSession>
) : CoroutineScope {

  /**
   * The SupervisorJob is a child of the project's Job, so closing the project cancels this scope,
   * while a failure in one launched request does not cancel the others.
   */
  override val coroutineContext: CoroutineContext = NotebookDisposable.forProject(debugProcess.session.project).coroutineContext.let { it + SupervisorJob(it[Job]) }

  // Request sequence number, incremented on every read.
  private val seqCounter = AtomicInteger(1)
  /**
   * Starts at 1, and getAndIncrement gives concurrent coroutines distinct numbers, so every use in
   * a call consumes one value.
   */
  internal val seq get() = seqCounter.getAndIncrement()

  // Lazily obtained, since waiting for the session blocks and must not happen on the EDT.
  internal val notebookSession by lazy {
    // The assertion fails on the dispatch thread. get() then blocks until the future completes,
    // and if it throws, the lazy is left unset and the next access tries again.
    ApplicationManager.getApplication().assertIsNonDispatchThread()
    notebookSessionSupplier.get()
  }
  /**
   * Its keys are sent as the breakpoint line list for the dumped cell path; the values are not
   * read here.
   */
  internal val registeredBreakpoints: ConcurrentHashMap<Int, XLineBreakpoint<*>> = ConcurrentHashMap()

  /**
   * Path of the cell in the remote kernel. It is obtained when the cell is dumped.
   * It's used to register/unregister breakpoints.
   */
  private lateinit var dumpedCellRemotePath: String

  /**
   * Volatile so a caller thread running synchronizeBreakpoints sees the value set by the IO
   * coroutine in configurationDone.
   */
  @Volatile
  private var isConfigurationDone = false

  /**
   * Built once on first use and shared by every execution of this cell's debug task.
   */
  private val cellExecutionOptions by lazy {
    JupyterExecutionTask.Options(JupyterExecutionTask.Purpose.DEBUG, debugProcess.cellPointer, false, false, true, false)
  }

  /**
   * The order matters: dumpCell sets dumpedCellRemotePath, which setBreakpoints reads, and
   * breakpoints must reach debugpy before configurationDone. The cell is submitted without
   * waiting, and the coroutine then blocks on the first stop.
   */
  fun initialRun() {
    launch(Dispatchers.IO) {
      JupyterRemoteDebugLog.LOG.debug("Checking if the kernel supports debugging...")
      // If the check fails, this scope is cancelled, and the steps below stop at their first
      // cancellable suspension point.
      ensureRemoteKernelSupportsDebugging()

      JupyterRemoteDebugLog.LOG.debug { "Initializing a debug adapter..." }
      initialize()

      JupyterRemoteDebugLog.LOG.debug { "Attaching to the debug adapter..." }
      attach()

      JupyterRemoteDebugLog.LOG.debug { "Dumping the cell..." }
      dumpCell(debugProcess.cellCode)

      JupyterRemoteDebugLog.LOG.debug { "Initializing a thread debugging..." }
      executeDebugThisThread()

      JupyterRemoteDebugLog.LOG.debug { "Sending breakpoints..." }
      setBreakpoints(dumpedCellRemotePath, Collections.list(registeredBreakpoints.keys()))

      JupyterRemoteDebugLog.LOG.debug { "Sending the 'configuration done' request..." }
      configurationDone()

      JupyterRemoteDebugLog.LOG.debug { "Executing the cell..." }
      executeCell()

      JupyterRemoteDebugLog.LOG.debug { "Starting waiting for the suspension..." }
      waitForThreadSuspend()
    }
  }

  private fun ensureRemoteKernelSupportsDebugging() {
    val metadata = notebookSession.kernelSpec.metadata
    // A missing metadata object, a missing key, or a non-true value all count as unsupported;
    // JsonNode.booleanValue returns false for a string such as "true".
    if (metadata?.has("debugger") != true || !metadata.get("debugger").booleanValue()) {
      val message = JupyterBundle.message("Jupyter.debugger.remote.warning")
      // The error is reported and the session stopped before the scope is cancelled, so the user
      // sees why debugging ended.
      debugProcess.session.reportError(message)
      debugProcess.session.stop()
      cancel("Remote kernel doesn't support debugging.")
    }
  }

  private suspend fun initialize() {
    notebookSession.initializeRequest(seq, CLIENT_ID, CLIENT_NAME, ADAPTER_ID)
  }

  private suspend fun attach() {
    notebookSession.attach(seq)
  }

  private suspend fun dumpCell(cellCode: String) {
    val data = DumpCellRequestArguments(cellCode)
    val request = DumpCellRequest(seq, data)
    // The request object is converted to a Jackson tree because the kernel client takes raw JSON.
    val message = jackson.convertValue(request, ObjectNode::class.java)
    val response = notebookSession.kernelClient.dumpCell(message, sessionId = notebookSession.sessionId)
    // The kernel answers with the remote file path that stands for this cell; later breakpoint
    // requests must use this path, not the local one.
    dumpedCellRemotePath = jackson.convertValue(response.messageContent, DumpCellResponse::class.java).body.sourcePath
  }

  private fun executeDebugThisThread() {
    // Runs Python in the kernel that imports debugpy and registers the executing thread with it.
    notebookSession.kernelClient.execute("import debugpy\ndebugpy.debug_this_thread()", notebookSession.sessionId,
                                         DebugThisThreadLogger, emptyList(), true)
  }

  /**
   * Synchronizes available breakpoints in the cell with debugpy.
   */
  fun synchronizeBreakpoints() {
    // Synchronize breakpoints only after the configurationDone request.
    if (!isConfigurationDone) return
    // Blocks the caller until the whole key set is re-sent; each call replaces the path's
    // breakpoints with the current map keys.
    runBlocking(Dispatchers.IO) {
      setBreakpoints(dumpedCellRemotePath, Collections.list(registeredBreakpoints.keys()))
    }
  }

  private suspend fun setBreakpoints(path: String, lines: Collection<Int>) {
    notebookSession.setBreakpoints(seq, path, lines)
  }

  private suspend fun configurationDone() {
    notebookSession.configurationDone(seq)
    // The flag is raised only after the request returns, and from then on breakpoint changes are
    // forwarded at once.
    isConfigurationDone = true
  }

  private fun executeCell() {
    // This launch takes the scope's own dispatcher, and the task is submitted without waiting for
    // it to finish, so waitForThreadSuspend can start right away.
    launch {
      val project = debugProcess.session.project
      JupyterCellExecutionManager.getInstance(project).submitTask(
        JupyterExecutionTask(
          debugProcess.cellCode,
          cellExecutionOptions,
          ExecuteCellErrorCallback(this@JupyterRemoteDebuggerAdapter),
          listOf(ExecuteCellReplyCallback(this@JupyterRemoteDebuggerAdapter)),
          debugProcess.cell.getJupyterBackedVirtualFileOrThrow(),
          project = project
        )
      )
    }
  }

  private suspend fun waitForThreadSuspend() {
    // The threads request returns a stop-event message, which is parsed the same way as the
    // replies to resume and step.
    val event = notebookSession.threads(seq)
    handleStopEvent(event)
  }

  fun resume(threadId: Int) {
    launch(Dispatchers.IO) {
      val event = notebookSession.continueAndWaitForStop(seq, threadId)
      handleStopEvent(event)
    }
  }

  fun stepOver(threadId: Int) {
    launch(Dispatchers.IO) {
      val event = notebookSession.next(seq, threadId)
      handleStopEvent(event)
    }
  }

  fun stepInto(threadId: Int, frameId: Int) {
    launch(Dispatchers.IO) {
      val stepInTargetRequest = notebookSession.stepInTargets(seq, frameId)
      val stepInTargetResponse = jackson.convertValue(stepInTargetRequest.messageContent, StepInTargetsResponseImpl::class.java)
      // Only the first step-in target is used; with none, a null target id goes to stepIn.
      val firstTarget = stepInTargetResponse.body.targets.firstOrNull()

      val event = notebookSession.stepIn(seq, threadId, firstTarget?.id)
      handleStopEvent(event)
    }
  }

  internal suspend fun handleStopEvent(stopEvent: JupyterMessage) {

    // Turns a stop event into a suspension: it reads the thread id, looks up the thread's name
    // among the live threads (null if absent), then fetches that thread's stack trace.
    val event = jackson.convertValue(stopEvent.messageContent, ThreadEventImpl::class.java)
    val threadId = event.body.threadId

    val allActiveThreads = notebookSession.threadsAlive(seq)
    val response = jackson.convertValue(allActiveThreads.messageContent, ThreadResponseImpl::class.java)
    val aliveThreads = response.body.threads

    val threadName = aliveThreads.firstOrNull { it.id == threadId }?.name

    val stackTraceRequest = notebookSession.stackTrace(seq, threadId)
    val stackTraceResponse = jackson.convertValue(stackTraceRequest.messageContent, StackTraceResponseImpl::class.java)
    val newStackFrames = stackTraceResponse.body.stackFrames

    val stackFrames = newStackFrames.map {
      PyStackFrameInfo(threadId.toString(), it.id.toString(), it.name, PyLocalPositionConverter().convertPythonToFrame(
        debugProcess.cellVirtualFile!!.path,
        debugProcess.cellPosition!!.start.line + it.line))
    }

    // No frames left: the debug session is stopped.
    if (stackFrames.isNotEmpty()) {
      // The stop reason string is uppercased, its spaces made underscores, and looked up in
      // StopReason, so a reason with no matching constant makes valueOf throw.
      val threadInfo = PyThreadInfo(threadId.toString(), threadName, stackFrames, StopReason.valueOf(event.body.reason.uppercase().replace(' ', '_')).ordinal, "")
      // Hands the suspended thread with its frames to the debug process.
      debugProcess.threadSuspended(threadInfo, true)
    }
    else {
      debugProcess.session.stop()
    }
  }

  /**
   * Disconnecting is fire-and-forget and does not run if this scope was already cancelled.
   */
  fun handleStop() {
    launch(Dispatchers.IO) {
      JupyterRemoteDebugLog.LOG.debug("Disconnecting from remote debug session...")
      notebookSession.disconnect(seq)
      JupyterRemoteDebugLog.LOG.debug("Successfully disconnected from remote debug session.")
    }
  }

  fun getThreads(): Collection<PyThreadInfo> {
    // Each request blocks the calling thread; the stack traces below are fetched one thread at a
    // time in this same order.
    val allActiveThreads = runBlocking(Dispatchers.IO) { ThreadsAliveRequest(this@JupyterRemoteDebuggerAdapter)() }
    val response = jackson.convertValue(allActiveThreads.messageContent, ThreadResponseImpl::class.java)
    val aliveIdsAndNames = response.body.threads.map {
      it.id to it.name
    }

    val newStackFrames = arrayListOf<List<StackFrame>>()
    for (pair in aliveIdsAndNames) {
      val stackTraceRequest = runBlocking(Dispatchers.IO) { StackTraceResponseRequest(this@JupyterRemoteDebuggerAdapter, pair.first)() }
      val stackTraceResponse = jackson.convertValue(stackTraceRequest.messageContent, StackTraceResponseImpl::class.java)
      newStackFrames.add(stackTraceResponse.body.stackFrames)
    }

    val result = arrayListOf<PyThreadInfo>()

    // newStackFrames and aliveIdsAndNames were filled in the same order, so a shared index pairs
    // each frame list with its thread.
    for ((index, stackFramesForThread) in newStackFrames.withIndex()) {
      val frameForThread = arrayListOf<PyStackFrameInfo>()
      val threadId = aliveIdsAndNames[index].first
      val threadName = aliveIdsAndNames[index].second
      for (frame in stackFramesForThread) {
        frameForThread.add(PyStackFrameInfo(threadId.toString(), frame.id.toString(), frame.name,
                                            PyLocalPositionConverter().convertPythonToFrame(
                                              debugProcess.cellVirtualFile!!.path,
                                              debugProcess.cellPosition!!.start.line + frame.line)))
      }
      // No stop reason applies here, so 0 is passed.
      result.add(PyThreadInfo(threadId.toString(), threadName, frameForThread, 0, ""))
    }
    return result
  }

  fun loadFrame(frameId: Int): XValueChildrenList {
    // runBlocking with no dispatcher runs the request on the calling thread.
    val list = runBlocking { getScopes(frameId) }
    val allVars = XValueChildrenList()
    for (scope in list) {
      // Each scope returned for the frame becomes one top-level group in the variables view.
      val frameNode = ScopeValueGroup(scope, this, scope.name)
      allVars.addTopGroup(frameNode)
    }
    return allVars
  }

  private suspend fun getScopes(frameId: Int): List<Scope> {
    val message = notebookSession.scopes(seq, frameId)
    val response = jackson.convertValue(message.messageContent, ScopesResponseImpl::class.java)
    return response.body.scopes
  }

  fun loadVariable(`var`: PyDebugValue): XValueChildrenList? {
    // Only values made by this adapter carry a variables reference, so any other value has no
    // children to load.
    if (`var` !is JupyterRemotePyDebugValue) return null
    val variables = runBlocking { getVariables(`var`.variableReference) }
    val children = XValueChildrenList()
    for (variable in variables) {
      // Each child records the parent's reference, which setVariable later sends as the container
      // to change.
      val debugValue = JupyterRemotePyDebugValue(variable, `var`.variableReference, debugProcess)
      children.add(debugValue)
    }
    return children
  }

  internal suspend fun getVariables(variablesReference: Int): List<Variable> {
    val message = notebookSession.variables(seq, variablesReference)
    val response = jackson.convertValue(message.messageContent, VariablesResponseImpl::class.java)
    return response.body.variables
  }

  fun evaluate(expression: String, frameId: Int): PyDebugValue {
    val result = runBlocking(Dispatchers.IO) {
      notebookSession.evaluate(seq, frameId, expression)
    }

    // For example, a result of 'abc' becomes abc, and a result of '' becomes None.
    val response = jackson.convertValue(result.messageContent, EvaluateResponseImpl::class.java)
    val body = response.body

    // Strip surrounding single quotes from the result; an empty result is shown as "None"
    val refinedResult = body.result.trim('\'').ifEmpty { "None" }
    // The value is shown as expandable only when the kernel gives a positive variables reference.
    return PyDebugValue("", body.type, null, refinedResult, body.variablesReference > 0, null, false, false,
                        false, null, debugProcess)
  }

  fun setVariable(variable: JupyterRemotePyDebugValue, expression: String) {
    launch(Dispatchers.IO) {
      // Fire-and-forget: the reply is not read and the displayed value is not refreshed here.
      notebookSession.setVariable(seq, variable.parentReference, variable.name, expression)
    }
  }

  companion object {
    /**
     * Client and adapter identifiers sent in the initialize request.
     */
    private const val CLIENT_ID = "dataspell"
    private const val CLIENT_NAME = "DataSpell"
    private const val ADAPTER_ID = "DataSpell"
  }

}
