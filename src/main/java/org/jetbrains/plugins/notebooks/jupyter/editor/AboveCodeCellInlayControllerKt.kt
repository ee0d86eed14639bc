/*
 * Decides what space, if any, goes above the interval at an iterator's cursor.
 */
@file:JvmName("AboveCodeCellInlayControllerKt")

package org.jetbrains.plugins.notebooks.jupyter.editor

import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines.Interval

// Peeks at the previous and current intervals and leaves the iterator where it was.
internal fun chooseAboveCellBorderKind(intervalIterator: ListIterator<Interval>): AboveCellBorderKind? {
  run {
    val previous = if (intervalIterator.hasPrevious()) intervalIterator.previous().also { intervalIterator.next() } else null

    // This needs a next interval; an exhausted iterator throws.
    val current = intervalIterator.next()
    intervalIterator.previous()

    val currentIsCode = current.type == NotebookCellLines.CellType.CODE
    // Code intervals always get CodeRoof; a non-code interval gets Transparent only when it comes
    // first, such as a leading non-code cell, and gets null otherwise.
    return if (currentIsCode) CodeRoof()
    else
      if (previous == null) Transparent else null
  }
}
