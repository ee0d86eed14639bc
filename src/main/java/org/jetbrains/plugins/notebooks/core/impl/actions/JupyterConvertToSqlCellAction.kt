package org.jetbrains.plugins.notebooks.core.impl.actions

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType

/**
 * Private constructor; the conversion target is fixed to SQL and the last argument is null.
 */
class JupyterConvertToSqlCellAction private constructor() :
  NotebookConvertCellAction(targetCellType = JupyterCellType.SQL, messageBundleId = "jupyter.cell.type.sql", null)
