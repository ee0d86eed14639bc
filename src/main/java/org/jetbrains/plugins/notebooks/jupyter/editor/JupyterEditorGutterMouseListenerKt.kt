/*
 * Turns a gutter click into a change of cell selection and decides which mouse events qualify as
 * such clicks. Each click first switches the editor into command mode. Then Ctrl (Meta on macOS)
 * toggles one cell, Shift extends or shrinks a range from the primary selected cell, and a plain
 * click selects only the clicked cell.
 */
@file:JvmName("JupyterEditorGutterMouseListenerKt")

package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.EditorMouseEvent
import com.intellij.openapi.editor.event.EditorMouseEventArea
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.util.SystemInfo
import java.awt.Point
import java.awt.event.InputEvent
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.setMode
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.cellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.getCells

@TestOnly
fun mousePressedInJupyterEditorGutter(
  editor: Editor,
  clickedCell: NotebookCellLines.Interval,
  isCtrlPressed: Boolean,
  isShiftPressed: Boolean
) {
  editor.mousePressed(clickedCell, isCtrlPressed, isShiftPressed)
}

internal fun Editor.mousePressed(
  clickedCell: NotebookCellLines.Interval,
  isCtrlPressed: Boolean,
  isShiftPressed: Boolean,
) {
  setMode(NotebookEditorMode.COMMAND)
  // Without a cell selection model the mode is still switched, but nothing is selected.
  val model = cellSelectionModel ?: return

  if (isCtrlPressed) {
    if (model.isSelectedCell(clickedCell)) {
      model.removeSelection(clickedCell)
    }
    else {
      model.selectCell(clickedCell)
    }
  }
  else if (isShiftPressed) {
    val primaryCell = model.primarySelectedCell
    val range = minOf(primaryCell.lines.first, clickedCell.lines.first) .. maxOf(primaryCell.lines.first, clickedCell.lines.first)
    val cellsInRange = getCells(range)
    val affectedSelectedCells = model.selectedRegions.filter { it.hasIntersection(cellsInRange) }.flatten()
    // If the selected regions touching the range cover exactly its cells, the selection shrinks
    // back to the primary cell; otherwise overlapping selections outside the range are dropped and
    // unselected cells inside it are added.
    if (affectedSelectedCells == cellsInRange) {
      (cellsInRange - primaryCell).forEach(model::removeSelection)
    }
    else {
      (affectedSelectedCells - cellsInRange).forEach(model::removeSelection)
      (cellsInRange - affectedSelectedCells).forEach { model.selectCell(it) }
    }
  }
  else {
    model.selectSingleCell(clickedCell)
  }
}

/**
 * Two ordinal-ordered lists overlap when neither ends before the other starts; both lists must be
 * non-empty.
 */
private fun List<NotebookCellLines.Interval>.hasIntersection(others: List<NotebookCellLines.Interval>) =
  last().ordinal >= others.first().ordinal && first().ordinal <= others.last().ordinal

internal val EditorMouseEvent.shouldBeConsumed: Boolean
  get() =
    !isConsumed &&
    editor.isJupyterInitialized &&
    area == EditorMouseEventArea.LINE_MARKERS_AREA &&
    editor.isInInterestingArea(mouseEvent.point) &&
    !mouseEvent.isPopupTrigger

internal fun Editor.isInInterestingArea(p: Point) =
  with((this as EditorEx).gutterComponentEx) { p.x >= lineMarkerFreePaintersAreaOffset && p.x < x + width }

internal val EditorMouseEvent.isCtrlPressed: Boolean get() = (mouseEvent.modifiersEx and (if (SystemInfo.isMac) InputEvent.META_DOWN_MASK else InputEvent.CTRL_DOWN_MASK)) != 0

internal val EditorMouseEvent.isShiftPressed: Boolean get() = mouseEvent.modifiersEx and InputEvent.SHIFT_DOWN_MASK != 0
