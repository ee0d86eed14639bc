/*
 * Supplies the fallback NotebookDebugRunner that JupyterDebugRunnerProvider returns when no
 * registered provider accepts a notebook. It declines every run request, does nothing when
 * executed and never creates a debug session, so callers must expect a null session.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.common

import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebugSession
import org.jetbrains.plugins.notebooks.jupyter.debugger.DebugConnectionNotifier
import org.jetbrains.plugins.notebooks.jupyter.debugger.OutputConsumer
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

class DefaultJupyterDebugRunner(val project: Project, val virtualFile: VirtualFile) : NotebookDebugRunner {
  override fun getRunnerId() = "DummyDebugRunner"

  /**
   * Because this returns false for every executor and profile, the runner never claims a run
   * configuration.
   */
  override fun canRun(executorId: String, profile: RunProfile) = false

  override fun execute(environment: ExecutionEnvironment) {

  }

  override val connectionNotifier: DebugConnectionNotifier = DebugConnectionNotifier.DoNothing

  override fun createDebugSession(project: Project,
                         cell: JupyterPsiCell,
                         cellPointer: NotebookIntervalPointer,
                         connectionNotifier: DebugConnectionNotifier,
                         output: OutputConsumer?,
                         afterCellExecuted: () -> Unit): XDebugSession? {
    // A null result means no session was started, and afterCellExecuted is never invoked here.
    return null
  }
}
