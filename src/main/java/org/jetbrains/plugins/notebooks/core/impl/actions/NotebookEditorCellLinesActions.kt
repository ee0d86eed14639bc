/*
 * Moves, merges, pastes and splits notebook cells, and grows or shrinks the cell selection, by
 * editing the editor's document text and then letting the cell intervals follow. Cells are
 * addressed by interval ordinals from NotebookCellLines, and interval pointers are swapped
 * whenever a cell's text is copied to a new place, so pointers follow the content. Before outputs
 * are read or written, the document is committed and the backed Jupyter notebook's cell count is
 * checked against the intervals. Scrolling goes through one helper, which also records the
 * position for the scrolling keeper.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDocumentManager
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.getAnyEditor
import org.jetbrains.plugins.notebooks.visualization.getBottomMarker
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.getContentLines
import org.jetbrains.plugins.notebooks.visualization.getContentText
import org.jetbrains.plugins.notebooks.visualization.getFirstContentLine
import org.jetbrains.plugins.notebooks.visualization.getHasCellSelectionModelSupport
import org.jetbrains.plugins.notebooks.visualization.getLastContentLine
import org.jetbrains.plugins.notebooks.visualization.getNotebookCellEditorScrollingPositionKeeper
import org.jetbrains.plugins.notebooks.visualization.getTopMarker

/**
 * Runs func only when an editor is in the data context, supports cell lines and selection, and has
 * a selection model; otherwise it returns without doing anything.
 */
private inline fun AnActionEvent.withCellLinesAndSelection(
  crossinline func: (EditorImpl, NotebookCellLines, NotebookCellSelectionModel) -> Unit,
) {
  val dataContext = this.dataContext
  val editor = getAnyEditor(dataContext) ?: return
  if (!editor.hasCellLinesAndSelectionSupport()) return
  val cellLines = NotebookCellLines.get(editor)
  val cellSelection = editor.getCellSelectionModel() ?: return
  func(editor, cellLines, cellSelection)
}

/**
 * Moves the primary selected region one cell up or down by copying the upper block below the lower
 * block and then deleting the original upper block. For example, with cells 0..4, region [2,3] and
 * UP, cell 1 is copied to position 4 and then removed. At either end of the notebook, getOrNull
 * yields null and the method returns.
 */
internal fun EditorImpl.moveCellsWithOutputs(cellLines: NotebookCellLines, cellSelection: NotebookCellSelectionModel, direction: ActionDestination) {
  val editor = this
  val document: DocumentEx = editor.document
  val selectedCells = cellSelection.primarySelectedRegion

  val pointersFactory = NotebookIntervalPointerFactory.getOrNull(editor)
  val cellsToMove = when (direction) {
    ActionDestination.UP -> {
      val destination = cellLines.intervals.getOrNull(selectedCells.first().ordinal - 1) ?: return
      listOf(destination) to selectedCells
    }
    ActionDestination.DOWN -> {
      val destination = cellLines.intervals.getOrNull(selectedCells.last().ordinal + 1) ?: return
      selectedCells to listOf(destination)
    }
  }
  val (upperCells, lowerCells) = cellsToMove

  val notebookCellLinesEditHelper = NotebookCellLinesEditHelper.get(editor)
  // Inserting after the last lower cell puts the copied block below the lower cells. The upper
  // cells keep their ordinals until they are removed.
  val destinationOffset = lowerCells.last().ordinal + 1
  val notebookCellsContents = NotebookCellsContents(editor, upperCells)
  val textToInsert = notebookCellLinesEditHelper?.makeInsertedCells(notebookCellsContents, destinationOffset) ?: notebookCellsContents.rawText

  val insertedCells = document.insertCells(cellLines, textToInsert, destinationOffset)
  // Pairs each original upper cell with its copy by position, so pointers to the moved cells
  // follow the text.
  pointersFactory?.modifyPointers(upperCells.zip(insertedCells).map { NotebookIntervalPointerFactory.Swap(it.first.ordinal, it.second.ordinal) })

  // The call commits the document and checks that the notebook model has caught up with the
  // insertion, before carets move and the originals are removed.
  getUpdatedJupyterNotebook(editor, cellLines)
  moveCarets(editor, upperCells, insertedCells)
  document.removeCells(upperCells, pointersFactory)

  val cellSelectionModel = editor.getCellSelectionModel()
  cellSelectionModel?.primarySelectedCell?.lines?.first?.let { editor.scrollTo(it, ScrollType.MAKE_VISIBLE) }
}

/**
 * Only carets that sit inside a moved cell are shifted, and their columns are kept. A caret on a
 * content line moves by the difference between first content lines. A caret on a marker line moves
 * by the difference between the cells' first lines.
 */
private fun moveCarets(editor: EditorImpl, from: List<NotebookCellLines.Interval>, to: List<NotebookCellLines.Interval>) {
  val relocatedCells = from.zip(to).toMap()
  editor.caretModel.runBatchCaretOperation {
    for (caret in editor.caretModel.allCarets) {
      val caretPos = caret.logicalPosition
      val fromCaret = from.firstOrNull { caretPos.line in it.lines } ?: continue
      val toCaret = relocatedCells[fromCaret] ?: continue
      val offset = if (caretPos.line in fromCaret.getContentLines()) toCaret.getFirstContentLine() - fromCaret.getFirstContentLine()
      else toCaret.lines.first - fromCaret.lines.first
      caret.moveToLogicalPosition(LogicalPosition(caretPos.line + offset, caretPos.column))
    }
  }
}

/**
 * Merges the cell directly above or below into the primary cell. Nothing happens when no such
 * neighbour exists.
 */
internal fun EditorImpl.mergePrimaryCell(cellLines: NotebookCellLines, cellSelection: NotebookCellSelectionModel, actionDest: ActionDestination) {
  val editor = this
  val cellSelected = cellSelection.primarySelectedCell
  val sourceCell = when (actionDest) {
    ActionDestination.UP -> cellSelected.ordinal - 1
    ActionDestination.DOWN -> cellSelected.ordinal + 1
  }
  val cellTarget = cellLines.intervals.getOrNull(sourceCell)
  if (cellTarget != null) {
    cellSelection.selectSingleCell(cellSelected)
    mergeCells(cellSelected, listOf(cellTarget), NotebookIntervalPointerFactory.getOrNull(editor))
  }
}

/**
 * Lower cells are handled first. Removing cells below the target, and inserting at its last
 * content line, leave target's starting line numbers valid. Upper cells are then inserted above
 * target's first content line, which their own removal shifts afterwards. A cell with the same
 * ordinal as target belongs to neither list and is ignored. Nothing is done when the editor has no
 * project.
 */
internal fun EditorImpl.mergeCells(target: NotebookCellLines.Interval, cells: List<NotebookCellLines.Interval>, pointersFactory: NotebookIntervalPointerFactory?) {
  val editor = this
  val document: DocumentEx = editor.document
  val project = editor.project ?: return
  val undoManager = UndoManager.getInstance(project)

  val upperCells = cells.filter { it.ordinal < target.ordinal }.sorted()
  val lowerCells = cells.filter { it.ordinal > target.ordinal }.sorted()

  if (lowerCells.isNotEmpty()) {
    val contentBelow = lowerCells.joinToString("\n") { document.getContentText(it) }
    undoManager.undoableActionPerformed(RemoveOutputsUndoableAction(editor, lowerCells))
    document.removeCells(lowerCells, pointersFactory)
    // The leading newline joins the lower content as new lines after the target's last content
    // line.
    document.insertString(document.getLineEndOffset(target.getLastContentLine()), "\n$contentBelow")
  }
  if (upperCells.isNotEmpty()) {
    val contentAbove = upperCells.joinToString("\n") { document.getContentText(it) }
    document.insertString(document.getLineStartOffset(target.getFirstContentLine()), "$contentAbove\n")
    undoManager.undoableActionPerformed(RemoveOutputsUndoableAction(editor, upperCells))
    document.removeCells(upperCells, pointersFactory)
  }
}

/**
 * UP inserts the clipboard cells before the first selected cell. DOWN inserts them after the last
 * selected cell, or at ordinal 0 when the document is empty. Outputs are applied only when the
 * clipboard carries Jupyter cell data, and that step is registered with the undo manager.
 */
internal fun pasteCell(
  project: Project,
  editor: EditorImpl,
  cellLines: NotebookCellLines,
  selectionModel: NotebookCellSelectionModel,
  direction: ActionDestination,
) {
  val cellsToInsert = NotebookCellsContents.getFromClipboard() ?: return

  val document: DocumentEx = editor.document

  val targetOffset = when (direction) {
    ActionDestination.UP -> selectionModel.primarySelectedRegion.first().ordinal
    ActionDestination.DOWN -> if (document.textLength > 0) selectionModel.primarySelectedRegion.last().ordinal + 1 else 0
  }
  val notebookCellLinesEditHelper = NotebookCellLinesEditHelper.get(editor)
  val textToInsert = notebookCellLinesEditHelper?.makeInsertedCells(cellsToInsert, targetOffset) ?: cellsToInsert.rawText
  val insertedCells = document.insertCells(cellLines, textToInsert, targetOffset)
  selectionModel.selectSingleCell(insertedCells.first())

  val clipboardJupyterCells = cellsToInsert.jupyterCells
  if (clipboardJupyterCells != null) {
    trySetJupyterOutputs(editor, cellLines, insertedCells, clipboardJupyterCells, setCellId = false)
    UndoManager.getInstance(project).undoableActionPerformed(SetOutputsUndoableAction(editor, insertedCells, clipboardJupyterCells))
  }

  editor.scrollTo(insertedCells.first().lines.first, ScrollType.MAKE_VISIBLE)
}

/**
 * Matches inserted intervals to notebook cells by ordinal and copies the clipboard data onto them
 * in pairs. If the two lists differ in length, the extra entries are skipped by zip.
 */
internal fun trySetJupyterOutputs(editor: EditorImpl, cellLines: NotebookCellLines, insertedCells: List<NotebookCellLines.Interval>, clipboardJupyterCells: List<JupyterCellData>, setCellId: Boolean) {
  val notebook = getUpdatedJupyterNotebook(editor, cellLines) ?: return
  val cells = insertedCells.map { notebook.cells[it.ordinal] }
  for ((clipboardCell, notebookCell) in clipboardJupyterCells.zip(cells)) {
    clipboardCell.setToCell(notebookCell, setCellId)
  }
}

private fun getUpdatedJupyterNotebook(editor: EditorImpl, cellLines: NotebookCellLines): JupyterNotebook? {
  return getUpdatedJupyterFile(editor, cellLines)?.getNotebook()
}

/**
 * Returns null when the editor's file is not a backed notebook or the editor has no project.
 * Committing first lets the notebook model reflect the current document before its cell count is
 * compared with the intervals.
 */
private fun getUpdatedJupyterFile(editor: EditorImpl, cellLines: NotebookCellLines): BackedNotebookVirtualFile? {
  val jupyterFile = editor.notebookVirtualFile ?: return null
  val project = editor.project ?: return null
  PsiDocumentManager.getInstance(project).commitDocument(editor.document)
  assert(jupyterFile.getNotebook().cells.size == cellLines.intervals.size) { "Jupyter Notebook hasn't updated model yet" }
  return jupyterFile
}

private val EditorImpl.notebookVirtualFile: BackedNotebookVirtualFile?
  get() {
    val targetFile = this.virtualFile ?: return null
    return BackedNotebookVirtualFile.takeIfBacked(targetFile)
  }

/**
 * The primary cell acts as the anchor of the region. Moving toward the anchor's side grows the
 * region, and moving away from it drops the far end. For example, with region [3,4,5] anchored at
 * 3, UP removes 5 and scrolls to 4.
 */
internal fun Editor.expandSelection(
  cellLines: NotebookCellLines,
  model: NotebookCellSelectionModel,
  direction: ActionDestination,
) {
  val editor = this
  val primaryCell = model.primarySelectedCell
  val primarySelectedRegion = model.primarySelectedRegion
  when (direction) {
    ActionDestination.UP -> {
      if (primarySelectedRegion.last() == primaryCell) {
        val expandAt = cellLines.intervals.getOrNull(primarySelectedRegion.first().ordinal - 1)
        if (expandAt != null) {
          model.selectCell(expandAt)
          editor.scrollTo(expandAt.lines.first, ScrollType.MAKE_VISIBLE)
        }
      }
      else {
        model.removeSelection(primarySelectedRegion.last())
        // Reaching this branch means the anchor is not the last cell, so the region holds at least
        // two cells and lastIndex - 1 is valid.
        editor.scrollTo(primarySelectedRegion[primarySelectedRegion.lastIndex - 1].lines.first, ScrollType.MAKE_VISIBLE)
      }
    }
    ActionDestination.DOWN -> {
      if (primarySelectedRegion.first() == primaryCell) {
        val expandAt = cellLines.intervals.getOrNull(primarySelectedRegion.last().ordinal + 1)
        if (expandAt != null) {
          model.selectCell(expandAt)
          editor.scrollTo(expandAt.lines.last, ScrollType.MAKE_VISIBLE)
        }
      }
      else {
        model.removeSelection(primarySelectedRegion.first())
        editor.scrollTo(primarySelectedRegion[1].lines.last, ScrollType.MAKE_VISIBLE)
      }
    }
  }
  (editor as EditorEx).gutterComponentEx.repaint()
}

/**
 * Splits a cell at the given offset by inserting a new cell below that holds the text from the
 * offset to the content end, then deleting that tail from the original cell. Deleting last keeps
 * the original cell's offsets valid, because the insertion happens below it.
 */
internal fun trySplitCellAtOffset(
  editor: Editor,
  cell: NotebookCellLines.Interval,
  splitAtOffset: Int,
  cellLines: NotebookCellLines,
  editHelper: NotebookCellLinesEditHelper?,
) {
  val document = editor.document

  // Without an edit helper and without marker lines, no cell boundary can be written, so no split
  // is made.
  if (editHelper == null && !cell.markers.hasTopLine && !cell.markers.hasBottomLine) return

  // Returns when the cell's first content line lies past the end of the document, which means
  // there is no content to split.
  if (maxOf(1, document.lineCount) <= cell.getFirstContentLine()) return

  val contentBeginning = document.getLineStartOffset(cell.getFirstContentLine())
  val contentEnd = document.getLineEndOffset(cell.getLastContentLine())
  if (splitAtOffset !in contentBeginning..contentEnd) return

  val splitAtLine = document.getLineNumber(splitAtOffset)
  val isAtLineStart = document.getLineStartOffset(splitAtLine) == splitAtOffset
  val isAtLineEnd = document.getLineEndOffset(splitAtLine) == splitAtOffset
  // For content "a\nb" split at offset 1 (end of "a"), the tail "\nb" loses its newline and
  // becomes "b". On an empty line the offset is both start and end, so nothing is dropped.
  val tailText = document.getText(TextRange(splitAtOffset, contentEnd)).let { if (isAtLineEnd && !isAtLineStart) it.drop(1) else it }
  val textToInsert = makeCellWithText(tailText, document, cell, editHelper)
  val insertedCell = document.insertCells(cellLines, textToInsert, cell.ordinal + 1, shouldKeepEmptyCell = true)
  editor.caretModel.primaryCaret.moveToLogicalPosition(LogicalPosition(insertedCell.first().getFirstContentLine(), 0))
  // The pointer swap runs only when exactly one cell was inserted.
  insertedCell.singleOrNull()?.let { NotebookIntervalPointerFactory.getOrNull(editor)?.modifyPointers(listOf(NotebookIntervalPointerFactory.Swap(cell.ordinal, it.ordinal))) }

  // Splitting "a\nb" at the start of line "b" also removes the newline before it, leaving "a"
  // rather than "a\n". On the first content line there is no preceding newline in the cell to
  // remove.
  val removeStart = if (isAtLineStart && splitAtLine > cell.getFirstContentLine()) splitAtOffset - 1 else splitAtOffset
  document.deleteString(removeStart, contentEnd)
}

/**
 * Without a helper, the tail text is wrapped in the original cell's top and bottom markers, and
 * any marker that is null is left out.
 */
private fun makeCellWithText(text: String, document: Document, cell: NotebookCellLines.Interval, editHelper: NotebookCellLinesEditHelper?): String =
  editHelper?.makeCell(text, cell.type) ?: listOfNotNull(
    cell.getTopMarker(document),
    text,
    cell.getBottomMarker(document),
  ).joinToString("\n")

internal fun EditorImpl.hasCellLinesAndSelectionSupport(): Boolean = NotebookCellLines.hasSupport(this) && this.getHasCellSelectionModelSupport()

/**
 * Scrolls to column 0 of the line and saves the line with the cell editor's scrolling keeper, when
 * there is one.
 */
internal fun Editor.scrollTo(targetLine: Int, scrollType: ScrollType) {
  scrollingModel.scrollTo(LogicalPosition(targetLine, 0), scrollType)
  getNotebookCellEditorScrollingPositionKeeper()?.savePosition(targetLine)
}
