package org.jetbrains.plugins.notebooks.jupyter.editor

/**
 * Border between cells, used when a markdown/raw cell is followed by a code cell.
 */
internal object TextCellToCodeCell : BelowCellBorderKind()
