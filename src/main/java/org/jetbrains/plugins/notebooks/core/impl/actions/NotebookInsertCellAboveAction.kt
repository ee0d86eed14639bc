/*
 * Inserts an empty code cell above the primary selected cell, using the shared insert-cell logic.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class NotebookInsertCellAboveAction : NotebookInsertCell(ActionDestination.UP, NotebookCellLines.CellType.CODE)
