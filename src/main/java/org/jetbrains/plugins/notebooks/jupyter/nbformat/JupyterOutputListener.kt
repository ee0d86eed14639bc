package org.jetbrains.plugins.notebooks.jupyter.nbformat

import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

/** Told when the outputs of one cell, or of all cells, of a notebook change. */
interface JupyterOutputListener {
  /**
   * Only the outputs of the cell at [cellPointer] changed.
   */
  fun outputUpdated(notebook: JupyterNotebook, cellPointer: NotebookIntervalPointer)
  /**
   * Any cell's outputs may have changed, so no single cell is named.
   */
  fun allOutputsUpdated(notebook: JupyterNotebook)
}
