/*
 * Declares the base for debug processes bound to a single Jupyter cell. It combines the platform
 * XDebugProcess with Python frame access, so subclasses expose the cell's PSI element, pointer,
 * source text and location alongside thread state.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyThreadInfo
import org.jetbrains.plugins.notebooks.jupyter.debugger.CellSourcePosition
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

abstract class JupyterCellDebugProcess(session: XDebugSession) : XDebugProcess(session), PyFrameAccessor {
  abstract val cell: JupyterPsiCell
  abstract val cellPointer: NotebookIntervalPointer
  abstract val cellCode: String
  /**
   * cellPosition and cellVirtualFile are nullable, so users must handle a cell that has no
   * resolved position or file.
   */
  abstract val cellPosition: CellSourcePosition?
  abstract val cellVirtualFile: VirtualFile?
  abstract fun threadSuspended(threadInfo: PyThreadInfo, updateSourcePosition: Boolean)
  abstract fun getThreads(): Collection<PyThreadInfo>
}
