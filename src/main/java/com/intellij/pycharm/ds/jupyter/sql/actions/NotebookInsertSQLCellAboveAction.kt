/*
 * Inserts a new code cell above the current one, passing customSqlHeader as the custom header
 * argument of NotebookInsertCell.
 */
package com.intellij.pycharm.ds.jupyter.sql.actions

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookInsertCell
import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class NotebookInsertSQLCellAboveAction : NotebookInsertCell(ActionDestination.UP, NotebookCellLines.CellType.CODE, customSqlHeader)
