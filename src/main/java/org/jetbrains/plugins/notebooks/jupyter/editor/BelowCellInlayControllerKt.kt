@file:JvmName("BelowCellInlayControllerKt")

package org.jetbrains.plugins.notebooks.jupyter.editor

import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

/**
 * Only borders below a code cell carry a progress bar, since only code cells run.
 */
internal fun getHasProgressBar(belowCellBorderKind: BelowCellBorderKind) = belowCellBorderKind == BetweenCodeCells || belowCellBorderKind == CodeCellToTextCell

/** Whether the cell that the iterator gives next is the notebook's last; the iterator is left where it was. */
internal val ListIterator<NotebookCellLines.Interval>.isLastCell: Boolean
  get() = hasNext() && run {
    next()
    (!hasNext()).also { previous() }
  }
