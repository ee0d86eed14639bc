/*
 * Inserts an empty Markdown cell above the primary selected cell, using the shared insert-cell
 * logic.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class NotebookInsertMarkdownCellAboveAction private constructor() : NotebookInsertCell(ActionDestination.UP, NotebookCellLines.CellType.MARKDOWN)
