/*
 * Finds where a caret's cell content begins and ends on screen, then tests or moves carets against
 * those borders. Each call looks up the cell containing the caret's logical line. It then turns
 * the start of the cell's first content line, or the end of its last content line, into a visual
 * position.
 */
package org.jetbrains.plugins.notebooks.editor.actions.edit.mode

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.VisualPosition
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getCell
import org.jetbrains.plugins.notebooks.visualization.getFirstContentLine
import org.jetbrains.plugins.notebooks.visualization.getLastContentLine

/**
 * True only when both line and column equal the border, so (4, 7) against (4, 0) is false.
 */
internal fun Editor.isAtVisibleCellBorder(caret: Caret, direction: VerticalDirection): Boolean =
  getCellVisualBorder(this, caret, direction) == caret.visualPosition

/**
 * Compares only visual lines, so any column on the border line counts.
 */
internal fun Editor.isAtVisibleCellBorderLine(caret: Caret, direction: VerticalDirection): Boolean =
  getCellVisualBorder(this, caret, direction).line == caret.visualPosition.line

/**
 * LEFT checks the content start and RIGHT checks the content end, and the caret must match
 * exactly.
 */
internal fun isAtVisibleCellBorder(editor: Editor, caret: Caret, direction: HorizontalDirection): Boolean {
  val cell = editor.getCell(caret.logicalPosition.line)
  return when (direction) {
    HorizontalDirection.LEFT -> getContentStartVisualPosition(editor, cell) == caret.visualPosition
    HorizontalDirection.RIGHT -> getContentEndVisualPosition(editor, cell) == caret.visualPosition
  }
}

/**
 * Moves by the offset to the border: a caret at (5, 3) with the border at (2, 0) gives dLine -3
 * and dColumn -3.
 */
internal fun Editor.moveCaretToVisualCellBorder(
  caret: Caret,
  direction: VerticalDirection,
  withSelection: Boolean
) {
  val caretVisualPos = caret.visualPosition
  val targetVisualPosition = getCellVisualBorder(this, caret, direction)
  val dColumn = targetVisualPosition.column - caretVisualPos.column
  val dLine = targetVisualPosition.line - caretVisualPos.line

  // Only the primary caret scrolls the view, so secondary carets do not drag the viewport.
  val scrollToCaret = (caret == caretModel.primaryCaret)
  caret.moveCaretRelatively(dColumn, dLine, withSelection, scrollToCaret)
}

/**
 * UP maps to the content start and DOWN maps to the content end.
 */
private fun getCellVisualBorder(editor: Editor, caret: Caret, direction: VerticalDirection): VisualPosition {
  val cell = editor.getCell(caret.logicalPosition.line)
  return when (direction) {
    VerticalDirection.UP -> getContentStartVisualPosition(editor, cell)
    VerticalDirection.DOWN -> getContentEndVisualPosition(editor, cell)
  }
}

private fun getContentStartVisualPosition(editor: Editor, cell: NotebookCellLines.Interval): VisualPosition =
  editor.offsetToVisualPosition(editor.document.getLineStartOffset(cell.getFirstContentLine()))

private fun getContentEndVisualPosition(editor: Editor, cell: NotebookCellLines.Interval): VisualPosition =
  editor.offsetToVisualPosition(editor.document.getLineEndOffset(cell.getLastContentLine()))
