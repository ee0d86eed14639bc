package org.jetbrains.plugins.notebooks.jupyter.editor

/**
 * Border kind below a code cell that is followed by another code cell.
 */
internal object BetweenCodeCells: BelowCellBorderKind()
