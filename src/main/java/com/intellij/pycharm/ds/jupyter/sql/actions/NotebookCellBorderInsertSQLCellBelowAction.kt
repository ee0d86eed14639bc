/*
 * Puts the insert-SQL-cell-below action on the notebook cell border through the wrapper.
 */
package com.intellij.pycharm.ds.jupyter.sql.actions

import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCellBorderActionWrapper

class NotebookCellBorderInsertSQLCellBelowAction : NotebookCellBorderActionWrapper(NotebookInsertSQLCellBelowAction::class)
