/*
 * Helpers that edit a notebook document cell by cell, where each cell is an interval of document
 * lines. They remove, replace, insert and convert cells. Editor.removeCells moves the selection to
 * a surviving cell before deleting any text. The Document helpers work from the last cell back so
 * earlier line numbers stay valid. replaceCell and insertCells use the change in line count to
 * find which lines the new text covers, then return the cells found there.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.jupyter.lang.JupyterLangData
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getContentText
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.getCells
import org.jetbrains.plugins.notebooks.visualization.getFirstContentLine
import org.jetbrains.plugins.notebooks.visualization.getLastContentLine

fun Editor.removeCells(removedCells: List<NotebookCellLines.Interval>) {
  getCellSelectionModel()?.let { model ->
    val newPrimaryCell = findNewPrimaryCell(
      removedCells.toSet(),
      model,
      NotebookCellLines.get(this)
    )
    // The selection moves first, while the removed intervals and their ordinals still match the
    // current cell lines.
    model.selectSingleCell(newPrimaryCell)
  }

  document.removeCells(removedCells, NotebookIntervalPointerFactory.getOrNull(this))
}

fun Document.removeCells(cells: List<NotebookCellLines.Interval>, ptrFactory: NotebookIntervalPointerFactory?) {
  // Removing from the end keeps the line numbers of earlier cells valid, as long as the list is in
  // document order.
  cells.asReversed().forEach { removeCell(it, ptrFactory) }
}

fun Document.removeCell(cell: NotebookCellLines.Interval, ptrFactory: NotebookIntervalPointerFactory?) {
  if (cell.lines.first > 0) {
    deleteString(getLineStartOffset(cell.lines.first) - 1, getLineEndOffset(cell.lines.last))
  }
  else if (cell.lines.last + 1 == lineCount) {
    ptrFactory?.modifyPointers(listOf(NotebookIntervalPointerFactory.Invalidate(cell)))
    deleteString(
      getLineStartOffset(cell.getFirstContentLine()),
      getLineEndOffset(cell.getLastContentLine())
    )
  }
  else {
    // A leading cell with cells after it is deleted up to the start of the next cell, including
    // its closing line break.
    deleteString(0, getLineStartOffset(cell.lines.last + 1))
  }
}

fun Document.replaceCell(cellLines: NotebookCellLines, oldCell: NotebookCellLines.Interval, newText: String): List<NotebookCellLines.Interval> {
  val lineCountBefore = this.lineCount
  replaceString(getLineStartOffset(oldCell.lines.first), getLineEndOffset(oldCell.lines.last), newText)
  val lineCountAfter = this.lineCount

  return cellLines.getCells(oldCell.lines.first..(oldCell.lines.last + lineCountAfter - lineCountBefore)).toList()
}

fun Document.insertCells(
  cellLines: NotebookCellLines,
  cellsText: String,
  targetOrdinal: Int,
  shouldKeepEmptyCell: Boolean = false, // do not delete empty cell
): List<NotebookCellLines.Interval> {
  val lineCountBefore = this.lineCount
  // In an empty document the text becomes the whole document, so all intervals are returned.
  if (lineCountBefore == 0 && !shouldKeepEmptyCell) {
    insertString(0, cellsText)
    return cellLines.intervals
  }
  // The separating newline goes after the text at ordinal 0 and before it otherwise, so the text
  // always starts on its own line.
  val firstLine = when (targetOrdinal) {
    0 -> {
      insertString(0, "$cellsText\n")
      0
    }
    else -> cellLines.intervals[targetOrdinal - 1].let { prevCell ->
      insertString(getLineEndOffset(prevCell.lines.last), "\n$cellsText")
      prevCell.lines.last + 1
    }
  }
  val lineCountAfter = this.lineCount

  return cellLines.getCells(firstLine until (firstLine + (lineCountAfter - lineCountBefore))).toList()
}

fun convertCells(
  editor: Editor,
  cellLines: NotebookCellLines,
  cellSelection: NotebookCellSelectionModel,
  newType: JupyterLangData,
) {
  val helper = NotebookCellLinesEditHelper.get(editor) ?: return
  val document = editor.document

  // Going from last to first means a replacement that changes line counts cannot shift the cells
  // still waiting to be converted.
  for (cell in cellSelection.selectedCells.reversed()) {
    if (cell.type == newType.cellType && cell.language == newType.language) {
      continue
    }

    val cellText = document.getContentText(cell)
    val newText = helper.makeCell(
      cellText,
      newType.cellType,
      if (newType.cellType == NotebookCellLines.CellType.CODE) newType.headerSuffix else null,
    )

    // When makeCell returns null, that cell is left unchanged.
    if (newText != null) {
      editor.caretModel.runBatchCaretOperation {
        document.replaceCell(cellLines, cell, newText)
      }
    }
  }
}

private fun findNewPrimaryCell(
  removedCells: Set<NotebookCellLines.Interval>,
  selectionModel: NotebookCellSelectionModel,
  cellLines: NotebookCellLines
): NotebookCellLines.Interval { // if all cells are going to be removed, return the first one
  // Comparing sizes assumes removedCells holds only current intervals. In that case the !! below
  // always finds a survivor.
  if (removedCells.size == cellLines.intervals.size) {
    return cellLines.intervals.first()
  }

  // if selection is not removed, action should not change it
  val currentPrimaryCell = selectionModel.primarySelectedCell
  if (!removedCells.contains(selectionModel.primarySelectedCell)) {
    return currentPrimaryCell
  }

  // look for a not removed cell after the primary one, then before it
  val allCells = cellLines.intervals

  // With five cells, the primary at ordinal 2 and cells 2 and 3 removed, the forward search drops
  // 2, skips 3 and picks 4. If 4 were also removed, the reversed list starts at index 4 - 2 = 2,
  // which is cell 2; it drops that and picks cell 1.
  return allCells.listIterator(currentPrimaryCell.ordinal)
           .asSequence()
           .drop(1)
           .firstOrNull { it !in removedCells }
         ?: allCells.asReversed().listIterator(allCells.lastIndex - currentPrimaryCell.ordinal)
           .asSequence()
           .drop(1)
           .firstOrNull { it !in removedCells }!!
}
