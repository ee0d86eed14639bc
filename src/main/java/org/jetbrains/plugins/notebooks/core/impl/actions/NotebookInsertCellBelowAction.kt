/*
 * Inserts an empty code cell below the primary selected cell, using the shared insert-cell logic.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class NotebookInsertCellBelowAction private constructor() : NotebookInsertCell(ActionDestination.DOWN, NotebookCellLines.CellType.CODE)
