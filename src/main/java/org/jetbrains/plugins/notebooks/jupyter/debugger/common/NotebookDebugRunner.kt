/*
 * Defines the debug runner contract for notebooks. Besides the ordinary ProgramRunner role, a
 * runner starts an XDebugSession for one Jupyter cell, which is located both by its PSI element
 * and by an interval pointer.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.common

import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.runners.ProgramRunner
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import org.jetbrains.plugins.notebooks.jupyter.debugger.DebugConnectionNotifier
import org.jetbrains.plugins.notebooks.jupyter.debugger.OutputConsumer
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

interface NotebookDebugRunner : ProgramRunner<RunnerSettings> {
  /**
   * Returns null when no session is started, as DefaultJupyterDebugRunner always does. By default,
   * output has no consumer and afterCellExecuted does nothing.
   */
  fun createDebugSession(
    project: Project,
    cell: JupyterPsiCell,
    cellPointer: NotebookIntervalPointer,
    connectionNotifier: DebugConnectionNotifier,
    output: OutputConsumer? = null,
    afterCellExecuted: () -> Unit = {},
  ): XDebugSession?

  val connectionNotifier: DebugConnectionNotifier
}
