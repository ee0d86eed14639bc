package org.jetbrains.plugins.notebooks.jupyter.editor

/**
 * Border kind below a code cell that is followed by a text cell.
 */
internal object CodeCellToTextCell: BelowCellBorderKind()
