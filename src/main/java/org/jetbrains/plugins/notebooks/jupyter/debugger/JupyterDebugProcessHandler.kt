/*
 * Provides a process handler for a Jupyter debug session that has no OS process of its own.
 * Destroying or detaching it interrupts the notebook's kernel when that notebook is still under
 * debug, marks the handler terminated, tells the session manager the run finished, and prints a
 * disconnect message. No input stream is offered.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import java.io.OutputStream
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager.Companion.jupyterBackedVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell

class JupyterDebugProcessHandler(
  val project: Project,
  val session: XDebugSession,
) : ProcessHandler() {

  /**
   * Does nothing unless the session's debug process is a JupyterDebugProcess. When the cell has no
   * Jupyter-backed file, the early return skips termination and the manager update, but the
   * disconnect message is still printed.
   */
  override fun destroyProcessImpl() {
      (session.debugProcess as? JupyterDebugProcess)?.latestExecutedCell?.let { (jupyterCell: JupyterPsiCell) ->
      ApplicationManager.getApplication().runReadAction {
        val notebookVirtualFile = jupyterCell.jupyterBackedVirtualFile
        val sessionPath = JupyterSessionPath(notebookVirtualFile ?: return@runReadAction)
        if (JupyterDebugSessionManager.getInstance(project).isSessionUnderDebug(sessionPath)) {
          try {
            // If the interrupt throws, the message is logged and the debug session is stopped. The
            // handler is still marked terminated below.
            JupyterCellExecutionManager.getInstance(project).interruptJupyterKernel(notebookVirtualFile)
          } catch (e: Exception) {
            JupyterDebugProcess.LOG.warn(e.message)
            session.stop()
          }
        }
        // Exit code 0 is reported whether or not the interrupt succeeded.
        notifyProcessTerminated(0)
        JupyterDebugSessionManager.getInstance(project).debugInSessionFinished(sessionPath)
      }
      (session.debugProcess as JupyterDebugProcess).printToConsole(JupyterBundle.message(
        "debugger.disconnected"),
                                                                   ConsoleViewContentType.SYSTEM_OUTPUT)
    }
  }

  /**
   * Detaching does exactly what destroying does.
   */
  override fun detachProcessImpl() {
    destroyProcessImpl()
  }

  /**
   * The stop action therefore destroys rather than detaches.
   */
  override fun detachIsDefault(): Boolean = false

  /**
   * There is no process input, so nothing can be written to the kernel through this handler.
   */
  override fun getProcessInput(): OutputStream? = null
}
