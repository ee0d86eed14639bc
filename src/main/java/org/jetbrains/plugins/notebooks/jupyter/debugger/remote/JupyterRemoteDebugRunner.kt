/*
 * Starts a debug session for one notebook cell against the runtime session of its notebook. The
 * platform never picks this runner on its own, so callers reach it through the shared instance and
 * call createDebugSession directly. That method logs usage and starts resolving the notebook's
 * runtime session in a background coroutine. It then opens a debugger tab whose debug process
 * receives the pending future together with the cell and a Python debug console.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.jetbrains.python.console.PyDebugConsoleBuilder
import icons.JupyterCoreIcons
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.async
import kotlinx.coroutines.future.asCompletableFuture
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.debugger.DebugConnectionNotifier
import org.jetbrains.plugins.notebooks.jupyter.debugger.OutputConsumer
import org.jetbrains.plugins.notebooks.jupyter.debugger.common.NotebookDebugRunner
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.statistics.logJupyterRemoteDebuggerIsUsed
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

internal class JupyterRemoteDebugRunner : NotebookDebugRunner {
  companion object {
    /**
     * Created eagerly with the companion; getInstance always returns this same object.
     */
    private val instance = JupyterRemoteDebugRunner()

    fun getInstance(): JupyterRemoteDebugRunner = instance
  }

  /**
   * Returning false for every executor and profile keeps this runner out of ordinary
   * run-configuration launches.
   */
  override fun canRun(executorId: String, profile: RunProfile): Boolean = false

  override fun execute(environment: ExecutionEnvironment) = Unit

  override fun getRunnerId(): String = "JupyterRemoteDebugRunner"

  override val connectionNotifier: DebugConnectionNotifier.DoNothing = DebugConnectionNotifier.DoNothing

  override fun createDebugSession(
    project: Project,
    cell: JupyterPsiCell,
    cellPointer: NotebookIntervalPointer,
    connectionNotifier: DebugConnectionNotifier,
    output: OutputConsumer?,
    afterCellExecuted: () -> Unit
  ): XDebugSession {
    logJupyterRemoteDebuggerIsUsed(project)

    // The !! throws here, on the caller's thread, if the cell has no containing file; the file
    // name also labels the coroutine and the debugger tab.
    val file = cell.containingFile!!

    // The notebook session is resolved in the background; the debug process waits on this future.
    val executorFuture = NotebookDisposable.forProject(project).async(CoroutineName("Jupyter executor for ${file.name}")) {
      val connectionService = JupyterRuntimeService.getInstance(project)
      // Reading the virtual file from a background coroutine needs a read action. A failure inside
      // this block completes the future exceptionally instead of throwing from createDebugSession.
      val jupyterFile = BackedNotebookVirtualFile(readAction { file.virtualFile!! })
      // Returns an existing session for this notebook file or creates one.
      val executor = connectionService.getOrCreateSession(jupyterFile)
      return@async executor
    }.asCompletableFuture()

    val session =
      XDebuggerManager.getInstance(project)
        .startSessionAndShowTab(file.name, JupyterCoreIcons.JupyterNotebook, null, false, object : XDebugProcessStarter() {
          override fun start(session: XDebugSession): XDebugProcess {
            val console = PyDebugConsoleBuilder(project, null)
              .console
            // Passing the future rather than a resolved executor lets the debugger tab open
            // without waiting for the kernel session.
            return JupyterRemoteDebugProcess(session, executorFuture, cell, cellPointer, console)
          }
        })
    return session
  }
}
