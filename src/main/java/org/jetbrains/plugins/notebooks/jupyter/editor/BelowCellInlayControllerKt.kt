@file:JvmName("BelowCellInlayControllerKt")

package org.jetbrains.plugins.notebooks.jupyter.editor

/**
 * Only borders below a code cell carry a progress bar, since only code cells run.
 */
internal fun getHasProgressBar(belowCellBorderKind: BelowCellBorderKind) = belowCellBorderKind == BetweenCodeCells || belowCellBorderKind == CodeCellToTextCell
