package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import com.jetbrains.python.debugger.PyLocalPositionConverter
import com.jetbrains.python.debugger.PySourcePosition

/**
 * Positions in a notebook's cells as the kernel's debugger sees them: the cell's id (see [JupyterDebugCellIdManager])
 * as the file, and the line within the cell's code, from 1 (the cell starts at its marker line).
 */
class JupyterPositionConverter(private val project: Project) : PyLocalPositionConverter() {
  /**
   * A position outside every known cell of its notebook goes to the base conversion.
   */
  override fun convertToPython(position: XSourcePosition): PySourcePosition {
    val manager = JupyterDebugCellIdManager.getInstance(project)
    // The cell that holds the position is the one of its notebook (the cells' positions are in the notebook's origin
    // file) that starts last at or before its line.
    val (cellId, cellStart) = manager.getValidCellIds(position.file)
                                .mapNotNull { id -> manager.getCellPositionById(project, id)?.let { id to it.start } }
                                .filter { (_, start) -> start.line <= position.line }
                                .maxByOrNull { (_, start) -> start.line } ?: return super.convertToPython(position)
    // The cell starts at its marker line, so its first line of code is line 1.
    return PySourcePosition(cellId.toString(), position.line - cellStart.line)
  }

  override fun convertFromPython(position: PySourcePosition, frameName: String?): XSourcePosition? {
    // Cells travel as their ids, so a file name that is not a number is an ordinary file and goes
    // to the base converter.
    val cellId = position.file.toIntOrNull() ?: return super.convertFromPython(position, frameName)
    // A cell id that the manager no longer knows yields no position rather than a fallback.
    val cellStart = JupyterDebugCellIdManager.getInstance(project).getCellPositionById(project, cellId)?.start ?: return null
    return XDebuggerUtil.getInstance().createPosition(cellStart.file, cellStart.line + position.line)?.let(::JupyterEditorSourcePosition)
  }
}
