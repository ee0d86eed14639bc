package org.jetbrains.plugins.notebooks.jupyter.editor

/**
 * Delimits interesting kinds of space above code with respect to cell borders and whether the cell is a [code cell][org.jetbrains.plugins.notebooks.visualization.NotebookCellLines.CellType.CODE] itself.
 */
sealed class AboveCellBorderKind
