package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

/** What a debug runner does once the kernel's debugger has connected to the session: usually, run the cell. */
fun interface DebugConnectionNotifier {
  /**
   * [output] may be null when no consumer takes the cell's output.
   */
  fun executeAfterConnection(project: Project,
                             cell: JupyterPsiCell,
                             cellPointer: NotebookIntervalPointer,
                             session: XDebugSession,
                             output: OutputConsumer?)

  /** For runners that run the cell themselves. */
  object DoNothing : DebugConnectionNotifier {
    // Returns without running anything, so a runner using this must start the cell itself.
    override fun executeAfterConnection(project: Project,
                                        cell: JupyterPsiCell,
                                        cellPointer: NotebookIntervalPointer,
                                        session: XDebugSession,
                                        output: OutputConsumer?) = Unit
  }
}
