package org.jetbrains.plugins.notebooks.jupyter.nbformat

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType.CODE
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType.MARKDOWN
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType.RAW

/**
 * Marker line written before each cell of the given type; other types have no entry.
 */
internal val cellNames = mapOf(
  CODE to "#%%\n",
  MARKDOWN to "#%% md\n",
  RAW to "#%% raw\n"
)
