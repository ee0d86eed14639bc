/*
 * Helpers for the Jupyter line mover. linesInTheSameCell accepts a move only when the block and
 * its target line both sit within the cell's content lines. disableMove sets the target range to
 * the source range and turns off indenting.
 */
@file:JvmName("JupyterFallbackLineMoverKt")

package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.codeInsight.editorActions.moveUpDown.StatementUpDownMover
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.firstContentLine
import org.jetbrains.plugins.notebooks.visualization.lastContentLine

internal fun linesInTheSameCell(
  currentCell: NotebookCellLines.Interval,
  from: IntRange,
  to: Int
): Boolean {
  if (from.first < currentCell.firstContentLine) {
    return false
  }
  if (to < currentCell.firstContentLine) {
    return false
  }
  if (from.last > currentCell.lastContentLine) {
    return false
  }
  // Checks that the target line, which the block swaps with, is a content line.
  if (to > currentCell.lastContentLine) {
    return false
  }
  return true
}

internal fun StatementUpDownMover.MoveInfo.disableMove() {
  toMove2 = toMove
  indentTarget = false
  indentSource = false
}
