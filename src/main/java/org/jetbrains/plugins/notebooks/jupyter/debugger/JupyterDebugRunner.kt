/*
 * Starts debug sessions for notebook cells outside the run-configuration machinery: the runner
 * accepts no run profile and its execute does nothing, so sessions come only from
 * createDebugSession on the single shared instance. createDebugSession opens a listening socket
 * and a debugger tab named after the cell's file. The tab's starter builds a JupyterDebugProcess
 * around that socket, a Python debug console and a process handler, then calls connect before
 * handing the process back.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.jetbrains.python.console.PyDebugConsoleBuilder
import icons.JupyterCoreIcons
import java.net.ServerSocket
import org.jetbrains.plugins.notebooks.jupyter.debugger.common.NotebookDebugRunner
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

/**
 * Debugs a cell on a local kernel with the Python debugger: the kernel's pydevd connects to the session's socket,
 * then the connection notifier runs the cell under tracing.
 */
class JupyterDebugRunner private constructor() : NotebookDebugRunner {
  override fun getRunnerId(): String = "JupyterDebugRunner"

  /**
   * False for every executor and profile, so the platform's run actions never pick this runner.
   */
  override fun canRun(executorId: String, profile: RunProfile): Boolean = false

  override fun execute(environment: ExecutionEnvironment) = Unit

  /**
   * Default notifier: once the debugger is connected, it runs the cell through JupyterDebugAction
   * with the same session and output.
   */
  override val connectionNotifier: DebugConnectionNotifier = DebugConnectionNotifier { project, cell, cellPointer, session, output ->
    JupyterDebugAction.executeCell(project, cell, cellPointer, session, output)
  }

  override fun createDebugSession(project: Project,
                                  cell: JupyterPsiCell,
                                  cellPointer: NotebookIntervalPointer,
                                  connectionNotifier: DebugConnectionNotifier,
                                  output: OutputConsumer?,
                                  afterCellExecuted: () -> Unit): XDebugSession {
    // Port 0 lets the system pick a free port, which the process is built around.
    val serverSocket = ServerSocket(0)
    return XDebuggerManager.getInstance(project)
      .startSessionAndShowTab(cell.containingFile!!.name, JupyterCoreIcons.JupyterNotebook, null, false, object : XDebugProcessStarter() {
        override fun start(session: XDebugSession): XDebugProcess {
          val process = JupyterDebugProcess(session, serverSocket, PyDebugConsoleBuilder(project, null).console,
                                            JupyterDebugProcessHandler(project, session), cell, cellPointer, connectionNotifier, output,
                                            afterCellExecuted)
          process.connect(cell, cellPointer)
          return process
        }
      })
  }

  companion object {
    /**
     * The constructor is private, so this is the only instance.
     */
    private val instance = JupyterDebugRunner()

    fun getInstance(): JupyterDebugRunner = instance
  }
}
