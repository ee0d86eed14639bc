/*
 * Maps Jupyter notebook cells to integer ids computed from cell text, and maps those ids back to
 * source positions, for debugger use. updatePositions drops a file's old entries, marks the file
 * as indexed and rebuilds both maps from the file's current cells. It can also record one cell as
 * the latest. Id lookups fall back to the latest cell's position when the id is unknown. Position
 * lookups return 0 when no mapping applies, and either lookup can warn that a cell was edited
 * during the session.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.lang.invoke.MethodHandles
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.editor.getCellPositionForJupyterCell
import org.jetbrains.plugins.notebooks.jupyter.editor.getCells
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell

class JupyterDebugCellIdManager : Disposable {

  /**
   * Inverse maps: cells with identical text share one id, so positionToId holds every such
   * position while idToPosition keeps only the last one written.
   */
  private var idToPosition: MutableMap<Int, CellSourcePosition> = mutableMapOf()
  private var positionToId: MutableMap<CellSourcePosition, Int> = mutableMapOf()
  private var indexedFiles: MutableSet<String> = mutableSetOf()
  private var latestCellPosition: CellSourcePosition? = null
  private var latestCellId: Int = 0

  @Synchronized
  fun updatePositions(project: Project, virtualFile: BackedNotebookVirtualFile, latestCell: JupyterPsiCell? = null) {
    val originalFile = getOriginFile(virtualFile)
    val filePath = originalFile.path
    // Clearing first stops ids of edited or deleted cells from resolving to stale positions.
    cleanPositionsForFile(filePath)
    indexedFiles.add(filePath)
    // If getCells returns null, the file stays marked as indexed with no entries.
    val cells = getCells(project, virtualFile) ?: return
    for (cell in cells) {
      updateCellInfo(originalFile, cell, false)
    }
    // The latest cell is written last, so its position wins for an id shared with same-text cells.
    if (latestCell != null) {
      updateCellInfo(originalFile, latestCell, true)
    }
  }

  private fun updateCellInfo(originalFile: VirtualFile, cell: JupyterPsiCell, latest: Boolean) {
    val cellId = generateCellId(cell)
    val cellPosition = getCellPositionForJupyterCell(originalFile, cell)
    if (cellPosition != null) {
      idToPosition[cellId] = cellPosition
      positionToId[cellPosition] = cellId
    }
    // A cell with no position can still become latest, which leaves latestCellPosition null.
    if (latest) {
      latestCellPosition = cellPosition
      latestCellId = cellId
    }
  }

  fun getValidCellIds(notebookFile: VirtualFile): List<Int> {
    // The result can repeat an id when several cells have the same text.
    return positionToId.filter { it.key.start.file.path == getOriginFile(notebookFile).path }.values.toList()
  }

  private fun cleanPositionsForFile(filepath: String) {
    positionToId = positionToId.filter { it.key.start.file.path != filepath }.toMutableMap()
    idToPosition = idToPosition.filter { it.value.start.file.path != filepath }.toMutableMap()
  }

  @Synchronized
  fun isFileIndexed(filepath: String): Boolean {
    return indexedFiles.contains(filepath)
  }

  fun generateCellId(cell: JupyterPsiCell): Int {
    // Equal text gives equal ids, so two cells both containing "x = 1" share one id.
    return cell.text.hashCode()
  }

  /**
   * Returns cell position in file by given [cellId]
   */
  @Synchronized
  fun getCellPositionById(project: Project, cellId: Int): CellSourcePosition? {
    val position = idToPosition[cellId]
    if (position == null) {
      JupyterDebugProcess.showCellEditedDuringSession(project)
      // This is null when no latest cell has been recorded.
      return latestCellPosition
    }
    return position
  }

  /**
   * Returns cell id in file by given [cellPosition]
   */
  @Synchronized
  fun getIdByPosition(project: Project, cellPosition: CellSourcePosition): Int {
    val id = positionToId[cellPosition]
    if (id == null) {
      // The warning is shown only for files already indexed, since unknown files simply have no
      // entries.
      if (indexedFiles.contains(cellPosition.start.file.path)) {
        JupyterDebugProcess.showCellEditedDuringSession(project)
      }
      return 0
    }
    // the id belongs to the latest cell, but this position is a different cell with the same text
    if (id == latestCellId && cellPosition != latestCellPosition) {
      return 0
    }
    return id
  }

  /**
   * indexedFiles and latestCellId are left as they are.
   */
  override fun dispose() {
    idToPosition.clear()
    positionToId.clear()
    latestCellPosition = null
  }

  companion object {
    val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
    fun getInstance(project: Project): JupyterDebugCellIdManager = project.getService(JupyterDebugCellIdManager::class.java)
  }
}
