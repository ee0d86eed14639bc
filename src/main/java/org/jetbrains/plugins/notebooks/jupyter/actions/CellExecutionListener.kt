/*
 * Callback that receives a notebook, a pointer to one of its cells and the CellRunMode used.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

interface CellExecutionListener {
  fun cellExecuted(notebook: JupyterNotebook, cell: NotebookIntervalPointer, cellRunMode: CellRunMode)
}
