package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType

/**
 * Private constructor; the conversion target is fixed to SQL.
 */
class JupyterConvertToSqlCellAction private constructor() :
  NotebookConvertCellAction(JupyterCellType.SQL, "jupyter.cell.type.sql")
