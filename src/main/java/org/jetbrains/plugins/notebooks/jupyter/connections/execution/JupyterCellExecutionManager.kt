/*
 * Runs Jupyter execution tasks for one project and feeds the kernel's replies back into the
 * notebook. Submitted tasks go into coroutine-backed queues. When a task runs, it gets a rising id
 * that is recorded for its cell, then either a pluggable executor handles it or the code is sent
 * to the kernel session, which is recreated once if the kernel was terminated. Output, status and
 * reply callbacks move kernel messages onto the EDT, where cell outputs, execution counts and
 * progress inlays are updated only for the newest task of each cell. A message tracker decides
 * when all work, including asynchronous output, is done, and only then is executionFinished
 * published.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.containers.addAllIfNotNull
import com.intellij.util.containers.addIfNotNull
import com.intellij.util.io.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.JupyterInlayProgressStatusManager
import org.jetbrains.plugins.notebooks.jupyter.actions.isUnderDebugger
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterCellExecutionCallbackFactory
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallback
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallbackAdapter
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterKernelClientListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterClearOutputMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecutionState
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageChannel
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterStatusMessage
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputsBase
import org.jetbrains.plugins.notebooks.jupyter.nbformat.getIntrospectionInfo
import org.jetbrains.plugins.notebooks.jupyter.nbformat.outputUpdated
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.jupyter.variables.common.JupyterVarsToolWindowManager
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerConcurrentMap
import java.time.ZonedDateTime
import java.util.concurrent.atomic.AtomicInteger
import java.io.IOException

/**
 * One instance per project, obtained through getInstance. Disposing it clears the task queues and
 * ends the per-cell maps and the kernel-listener subscription that are tied to it.
 */
@Service(Service.Level.PROJECT)
class JupyterCellExecutionManager(
  val project: Project,
  private val scope: CoroutineScope,
) : Disposable {
  companion object {
    @JvmStatic
    fun getInstance(project: Project): JupyterCellExecutionManager =
      project.getService(JupyterCellExecutionManager::class.java)

    val LOG = Logger.getInstance(JupyterCellExecutionManager::class.java)

    /**
     * Resolved under a read action. It yields null when the cell cannot be tied to a backed
     * notebook file.
     */
    val JupyterPsiCell.jupyterBackedVirtualFile: BackedNotebookVirtualFile?
      get() = runReadAction(JupyterBackedVirtualFileProvider(this))

    /**
     * Throws a RuntimeException with a localized message instead of returning null.
     */
    fun JupyterPsiCell.getJupyterBackedVirtualFileOrThrow(): BackedNotebookVirtualFile =
      jupyterBackedVirtualFile ?: throw RuntimeException(JupyterBundle.message("jupyter.cell.doesnt.belong.warning"))

    /**
     * Marks the cell as queued in the progress inlays. It does nothing unless the task asks for it
     * and has both a project and a cell pointer.
     */
    private fun onExecutionSubmitted(task: JupyterExecutionTask) {
      if (!task.options.shouldNotifyWhenSubmitted) return
      val project = task.project ?: return
      val cellPointer = task.options.cellPointer ?: return

      JupyterInlayProgressStatusManager.getInstance(project).executionSubmitted(
        cellPointer,
        task.notebookVirtualFile.virtualFile
      )
    }

    /**
     * Skips disposed projects. Otherwise it clears the running status of every cell of the file
     * after an execution failure.
     */
    internal fun onInternalError(notebookVirtualFile: BackedNotebookVirtualFile, project: Project) {
      if (project.isDisposed) return
      JupyterInlayProgressStatusManager.getInstance(project).clearStatusForEachRunningCell(notebookVirtualFile.virtualFile)
    }
  }

  internal val messageTracker: MessageTracker = MessageTracker(this)

  /**
   * The queues run inside this service's coroutine scope and get back to the manager through the
   * closure object.
   */
  private val taskQueues = JupyterTaskQueues(JupyterCellExecutionManagerTaskQueuesClosure(this), scope)
  /**
   * Starts at 0, and incrementAndGet hands out 1, 2, 3 and so on. A reply counts as the newest for
   * its cell only when its id matches the one stored in lastTaskIdForCell.
   */
  private val taskCounter = AtomicInteger(0)
  /**
   * Maps each cell to the id of the most recent task started for it. If a cell is run twice, ids 4
   * then 5 are stored, so replies carrying id 4 are treated as stale.
   */
  internal val lastTaskIdForCell = NotebookIntervalPointerConcurrentMap<Int>(messageBus = project.messageBus, disposable = this)
  /**
   * Set when a clear_output message with wait=true arrives. The next output update for the cell
   * consumes it.
   */
  private val shouldClearCellsMap = NotebookIntervalPointerConcurrentMap<Boolean>(messageBus = project.messageBus, disposable = this)
  /**
   * Time the cell last stopped. A BUSY status that started before this time must not show the cell
   * as running again.
   */
  private val lastStoppedTimeForCell = NotebookIntervalPointerConcurrentMap<ZonedDateTime>(messageBus = project.messageBus, disposable = this)

  init {
    // The connection is tied to this disposable, so kernel-client events stop when the service is
    // disposed.
    project.messageBus.connect(this).subscribe(JupyterKernelClientListener.TOPIC, JupyterCellExecutionManagerClosure(this))
  }

  /**
   * A task from another project fails the require check with IllegalArgumentException. The
   * submitted notification comes only after the task is queued.
   */
  fun submitTask(executionTask: JupyterExecutionTask) {
    require(executionTask.project == project)
    taskQueues.submitTask(executionTask)
    onExecutionSubmitted(executionTask)
  }

  fun submitTasks(tasks: Iterable<JupyterExecutionTask>): Unit =
    tasks.forEach { submitTask(it) }

  /**
   * The id is recorded before execution so that every later message of the task can be compared
   * against the cell's newest id.
   */
  private suspend fun tryExecuteTask(task: JupyterExecutionTask) {
    val taskId = taskCounter.incrementAndGet()

    task.options.cellPointer?.let { cell ->
      lastTaskIdForCell[cell] = taskId
    }

    // A Failed result throws, and executeTask deals with that. FinishedSuccessfully runs the child
    // tasks one after another, each with its own id, and the parent never reaches the kernel. Null
    // means no executor applied, so the task falls through to the kernel. Any other result ends
    // the task here.
    when (val result = JupyterTaskExecutorProvider.executeIfApplicable(task)) {
      is JupyterTaskExecutorResult.Failed -> {
        throw RuntimeException("JupyterTaskExecutorResult.Failed(${result.reason})")
      }
      is JupyterTaskExecutorResult.FinishedSuccessfully -> {
        result.childTasks.forEach {
          onExecutionSubmitted(it)
          tryExecuteTask(it)
        }
        return
      }
      null -> {
      }
      else -> return
    }

    executeJupyterTask(task, taskId)
  }

  /**
   * On any exception, it reports the internal error on the EDT without waiting, tells the task,
   * and removes the remaining tasks from that queue and reports them as canceled.
   */
  internal suspend fun executeTask(task: JupyterExecutionTask) {
    try {
      tryExecuteTask(task)
    }
    catch (e: Exception) {
      scope.launch(Dispatchers.EDT) { InternalErrorReporter(task, this@JupyterCellExecutionManager).reportInternalError() }
      task.onError(e)
      val tasks = taskQueues.clearQueue(task).orEmpty()
      JupyterTaskExecutorProvider.onTasksCanceled(task, tasks)
    }
  }

  /**
   * A null source ends the task quietly, before any output is cleared. The retry after a
   * terminated kernel happens only once, and a second failure goes up to executeTask.
   */
  private suspend fun executeJupyterTask(task: JupyterExecutionTask, taskId: Int) {
    val taskSource = task.source.await() ?: return
    val jupyterRuntimeService = JupyterRuntimeService.getInstance(project)

    clearOutputIfNecessary(task)

    try {
      val session = jupyterRuntimeService.getOrCreateSession(task.virtualFileForSession)
      executeViaSession(session, taskSource, task, taskId)
    }
    catch (e: JupyterKernelTerminatedException) {
      // The kernel is gone: start a fresh session and run the task there
      val recreatedSession = recreateSession(jupyterRuntimeService, task)
      executeViaSession(recreatedSession, taskSource, task, taskId)
    }

    // This is published after execute has handed the code to the session, not when the kernel
    // reports BUSY.
    if (!task.options.ignoreOutput) {
      project.messageBus.syncPublisher(JupyterCellExecutionListener.TOPIC)
        .executionStarted(task)
    }
  }

  /**
   * Waits until the old runtime is fully cleared before asking for a new session. It then warns
   * the user with the server URI and the product name.
   */
  internal suspend fun recreateSession(jupyterRuntimeService: JupyterRuntimeService, task: JupyterExecutionTask): JupyterNotebookSession =
    jupyterRuntimeService.clearRuntime(task.notebookVirtualFile.virtualFile).await().let {
      val recreatedSession = jupyterRuntimeService.getOrCreateSession(task.virtualFileForSession)
      Notification(
        "Jupyter", JupyterBundle.message("notification.title.server.restarted"),
        JupyterBundle.message("notification.content.server.restarted", recreatedSession.jupyterServer.connectionParameters.location.uri, ApplicationNamesInfo.getInstance().productName),
        NotificationType.WARNING)
        .notify(project)
      recreatedSession
    }

  /**
   * Callback order is: extension-point callbacks (null results skipped), then the output and reply
   * callbacks, then the task's own. With ignoreOutput set, only the task's callbacks are used. The
   * two built-in callbacks throw IllegalArgumentException when the task has no cell pointer.
   */
  private fun executeViaSession(notebookSession: JupyterNotebookSession, taskSource: String, task: JupyterExecutionTask, taskId: Int) {
    val callbacks: List<JupyterExecutionCallback> = if (!task.options.ignoreOutput) {
      mutableListOf<JupyterExecutionCallback>().apply {
        for (factory in JupyterCellExecutionCallbackFactory.EP_NAME.extensionList) {
          addIfNotNull(factory.create(task))
        }
        addAllIfNotNull(
          JupyterCellOutputUpdateCallback(task, taskId),
          JupyterCellOutputExecuteReplyCallback(task, taskId)
        )
        addAll(task.callbacks)
      }
    }
    else {
      task.callbacks
    }

    val executionCallback = JupyterCellExecutionManagerExecuteViaSessionClosure(task, this, notebookSession)

    notebookSession.execute(
      taskSource,
      executionCallback,
      callbacks,
      task.options.silent
    )
  }

  /**
   * Runs code in silent mode with no output callbacks, so nothing is written to any cell.
   */
  fun silentExecuteViaSession(notebookSession: JupyterNotebookSession, taskSource: String) {
    notebookSession.execute(taskSource, JupyterCellExecutionManagerSilentExecuteViaSessionClosure, emptyList(), true)
  }

  /**
   * The message id is registered with the tracker before sending, so that a reply arriving quickly
   * can be matched. An IOException is only logged, and the id is returned either way.
   */
  fun sendMessageToKernel(
    session: JupyterNotebookSession,
    message: JupyterMessage,
    callback: JupyterExecutionCallback?,
  ): JupyterMessageId {
    messageTracker.nonCodeMessageExecuted(session.sessionId, message.header.messageId)
    try {
      session.sendMessageOnPooledThread(message, callback)
    }
    catch (e: IOException) {
      Logger.getInstance(JupyterNotebookSession::class.java).warn(e)
    }
    return message.header.messageId
  }

  /**
   * Does nothing when the file has no session or the session has no kernel client.
   */
  fun interruptJupyterKernel(notebookVirtualFile: BackedNotebookVirtualFile) {
    val session = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile.virtualFile)
    session?.kernelClient?.interrupt()
  }

  ////////////////////////////////////////
  // Callbacks                          //
  ////////////////////////////////////////
  inner class JupyterCellOutputUpdateCallback(
    internal val task: JupyterExecutionTask,
    internal val taskId: Int,
  ) : JupyterExecutionCallbackAdapter() {
    override val channel: JupyterMessageChannel = JupyterMessageChannel.IOPUB

    /**
     * Written by expire and read by deferred updates running on other threads, so it is volatile.
     */
    @Volatile
    internal var expired: Boolean = false

    init {
      if (task.options.cellPointer == null) {
        throw IllegalArgumentException("Jupyter task without cell couldn't update output")
      }
    }

    private fun defer(runnable: () -> Unit) {
      ApplicationManager.getApplication().invokeLater(
        DeferredUpdateRunnable(this, runnable)
      )
    }

    /**
     * Each kernel message is wrapped in a deferred-update object and run later on the EDT, where
     * notebook changes take place.
     */
    override fun onUpdateOutput(message: JupyterMessage) {
      ApplicationManager.getApplication().invokeLater(
        UpdateOutputDeferredUpdate(this, this, message, this@JupyterCellExecutionManager)
      )
    }

    override fun onDisplayData(message: JupyterMessage) {
      ApplicationManager.getApplication().invokeLater(
        DisplayDataDeferredUpdate(this, this, message, this@JupyterCellExecutionManager)
      )
    }

    override fun onClearOutput(message: JupyterMessage) {
      ApplicationManager.getApplication().invokeLater(
        ClearOutputDeferredUpdate(this, this, message, this@JupyterCellExecutionManager)
      )
    }

    override fun onStatus(message: JupyterStatusMessage) {
      when (message.executionState) {
        JupyterExecutionState.BUSY -> {
          task.options.cellPointer?.let { cell ->
            ApplicationManager.getApplication().invokeLater {
              // Start time comes from the task option first, then from the message timestamp, then
              // from the current time.
              val startTime = task.options.get(JupyterInlayProgressStatusManager.keyStartTime) ?: getMessageTime(message) ?: JupyterInlayProgressStatusManager.getCurrentTime()
              val lastStoppedTime = lastStoppedTimeForCell[cell]
              // For example, if the cell stopped at 10:00:05 and a late BUSY reports a start of
              // 10:00:03, the cell is not shown as running again.
              if (lastStoppedTime == null || lastStoppedTime <= startTime) {
                task.project?.let {
                  JupyterInlayProgressStatusManager.getInstance(it).executionStarted(cell, task.notebookVirtualFile.virtualFile, startTime)
                }
              }
            }
          }
        }
        // Both IDLE and ERROR end the callback. Other states are ignored.
        JupyterExecutionState.IDLE, JupyterExecutionState.ERROR -> finalizeCallback()
        else -> {}
      }
    }

    override fun expire() {
      expired = true
    }
  }

  inner class JupyterCellOutputExecuteReplyCallback(
    private val task: JupyterExecutionTask,
    private val taskId: Int,
  ) : JupyterExecutionCallbackAdapter() {
    override val channel: JupyterMessageChannel = JupyterMessageChannel.SHELL

    init {
      if (task.options.cellPointer == null) {
        throw IllegalArgumentException("Jupyter task without cell couldn't update output")
      }
    }

    /**
     * The cell update runs in a write action on the EDT. The callback is finalized only after that
     * update is done.
     */
    override fun onExecuteReply(message: JupyterMessage) {
      ApplicationManager.getApplication().invokeLater {
        WriteAction.run(
          ExecuteReplyCellUpdate<RuntimeException>(
            task, lastTaskIdForCell, taskId, message, this@JupyterCellExecutionManager
          )
        )
        finalizeCallback()
      }
    }
  }

  ////////////////////////////////////////
  // State updates                      //
  ////////////////////////////////////////
  internal fun updateNotebook(
    task: JupyterExecutionTask,
    cellPointer: NotebookIntervalPointer,
    message: JupyterMessage,
    project: Project,
    isLastTaskForCell: Boolean,
  ) {
    // Output from a task that has since been replaced by a newer run of the same cell is dropped.
    if (!isLastTaskForCell) return
    // Remove, not get, so a wait-clear takes effect on exactly one output update.
    val shouldClearOutputs = shouldClearCellsMap.remove(cellPointer) ?: false
    // A pointer whose cell was deleted returns null, and the message is then ignored.
    cellPointer.get()?.ordinal?.let { cell ->
      val notebook = getNotebook(task.notebookVirtualFile)
      val jupyterCell = notebook.cells[cell]
      if (shouldClearOutputs) {
        jupyterCell.outputs = null
        jupyterCell.executionStartTime = null
      }
      // The new outputs are computed from the possibly cleared outputs and assigned to the cell
      // before outputUpdated is signalled, so that the listeners (the output inlays) see them.
      val newOutputs = JupyterOutputsBase.update(jupyterCell.outputs, message)
      val session = JupyterRuntimeService.getInstance(project).getSession(task.virtualFileForSession.virtualFile)
      if (session != null) {
        JupyterInlayProgressStatusManager.getInstance(project).outputAdded(cellPointer, session)
      }
      notebook.cells[cell].outputs = newOutputs
      notebook.outputUpdated(cellPointer)
      // update async state
      updateAsyncOutputState(task, cellPointer, message, project)
    }
  }

  /**
   * Follows Jupyter's clear_output rule: wait=false clears at once, while wait=true keeps the old
   * output until the next update arrives. This path does not check whether the task is the newest
   * for the cell.
   */
  internal fun clearOutputs(
    task: JupyterExecutionTask,
    cellPointer: NotebookIntervalPointer,
    message: JupyterMessage,
  ) {
    cellPointer.get()?.ordinal?.let { cell ->
      JupyterClearOutputMessage(message).let { clearOutputMessage ->
        if (!clearOutputMessage.wait) {
          val jupyterCell = getNotebook(task.notebookVirtualFile).cells[cell]
          jupyterCell.outputs = null
          jupyterCell.executionStartTime = null
        }
        else {
          shouldClearCellsMap[cellPointer] = true
        }
      }
    }
  }

  internal fun onExecuteReply(
    task: JupyterExecutionTask,
    cellPointer: NotebookIntervalPointer,
    message: JupyterMessage,
    project: Project,
    isLastTaskForCell: Boolean,
  ) {
    val executionStatus = message.status
    val cell: Int? = cellPointer.get()?.ordinal
    val jupyterCell = cell?.let { getNotebook(task.notebookVirtualFile).cells[cell] }
    if (isLastTaskForCell) {
      // An aborted execution leaves the execution count empty instead of keeping the kernel's
      // number.
      jupyterCell?.executionCount = if (executionStatus != JupyterExecutionStatus.ABORTED) {
        message.executionCount
      }
      else {
        null
      }
      jupyterCell?.isExecuting = false

      if (executionStatus != JupyterExecutionStatus.ABORTED) {
        val introspectionInfo = getIntrospectionInfo(message)

        // Introspection data is shown only for non-aborted replies that carry non-empty info.
        if (!introspectionInfo.isNullOrEmpty()) {
          JupyterVarsToolWindowManager.getInstance(project).showIntrospectionInfo(introspectionInfo)
        }
      }
    }
    // update async state
    val sessionId = message.parentHeader?.session ?: return
    if (isLastTaskForCell) {
      if (jupyterCell != null && hasAsyncOutput(project, task, jupyterCell)) {
        messageTracker.asyncOutputArrived(sessionId, cellPointer)
      }
      val time = getMessageTime(message)
             ?: JupyterInlayProgressStatusManager.getCurrentTime()
      // Stored so that onStatus can ignore a BUSY status that arrives late.
      lastStoppedTimeForCell[cellPointer] = time
      JupyterInlayProgressStatusManager.getInstance(project).executionStopped(cellPointer, task.notebookVirtualFile.virtualFile, executionStatus, time)
    }
    val messageId = message.parentHeader?.messageId ?: return
    // Publishes executionFinished only when the tracker reports that nothing remains outstanding,
    // asynchronous output included.
    if (messageTracker.handleExecutionFinished(sessionId, messageId, project, task.notebookVirtualFile)) {
      cellExecutionFinished(task.notebookVirtualFile)
    }
  }

  override fun dispose() {
    // Drops every queued task when the project service is disposed.
    taskQueues.clearAll()
  }

  /**
   * Does the same tracker bookkeeping as onExecuteReply for output messages, but ignores the
   * tracker's result, so an output alone never publishes executionFinished.
   */
  private fun updateAsyncOutputState(
    task: JupyterExecutionTask,
    cellPointer: NotebookIntervalPointer,
    message: JupyterMessage,
    project: Project,
  ) {
    // update async state
    val cell: Int? = cellPointer.get()?.ordinal
    val jupyterCell = cell?.let { getNotebook(task.notebookVirtualFile).cells[cell] }
    val sessionId = message.parentHeader?.session ?: return
    if (jupyterCell != null && hasAsyncOutput(project, task, jupyterCell)) {
      messageTracker.asyncOutputArrived(sessionId, cellPointer)
    }
    val messageId = message.parentHeader?.messageId ?: return
    messageTracker.handleExecutionFinished(sessionId, messageId, project, task.notebookVirtualFile)
  }

  /**
   * Must run on the EDT. A null cell pointer skips the loaded mark, but finishing is still checked
   * with a null message id.
   */
  fun notifyAsyncOutputLoaded(cellPointer: NotebookIntervalPointer?, notebookVirtualFile: BackedNotebookVirtualFile) {
    ThreadingAssertions.assertEventDispatchThread()
    val sessionId = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile.virtualFile)?.sessionId ?: return
    if (cellPointer != null) {
      messageTracker.asyncOutputLoaded(sessionId, cellPointer)
    }
    if (messageTracker.handleExecutionFinished(sessionId, null, project, notebookVirtualFile)) {
      cellExecutionFinished(notebookVirtualFile)
    }
  }

  /**
   * Returns false for stale tasks or when the file has no live session.
   */
  fun shouldRequestNewAsyncComponent(cellPointer: NotebookIntervalPointer, notebookVirtualFile: BackedNotebookVirtualFile, isLastForCell: Boolean): Boolean {
    if (!isLastForCell) return false
    val sessionId = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile.virtualFile)?.sessionId ?: return false
    return messageTracker.shouldRequestNewAsyncComponent(sessionId, cellPointer)
  }

  internal fun cellExecutionFinished(notebookFile: BackedNotebookVirtualFile) {
    // Suppressed while the notebook runs under the debugger.
    if(!isUnderDebugger(project, notebookFile)) {
      project.messageBus.syncPublisher(JupyterCellExecutionListener.TOPIC).executionFinished(notebookFile)
    }
  }
}
