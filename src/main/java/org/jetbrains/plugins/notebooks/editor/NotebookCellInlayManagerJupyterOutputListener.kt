/*
 * Passes output changes from the Jupyter notebook to the inlay manager given at construction. A
 * change to one cell's output refreshes only that cell through its pointer, and a change to all
 * outputs refreshes every cell. The notebook argument is not used.
 */
package org.jetbrains.plugins.notebooks.editor

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputListener
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

internal class NotebookCellInlayManagerJupyterOutputListener(private val manager: NotebookCellInlayManager) :
  JupyterOutputListener {
  override fun outputUpdated(notebook: JupyterNotebook, pointer: NotebookIntervalPointer) {
    manager.update(pointer)
  }

  override fun allOutputsUpdated(notebook: JupyterNotebook) {
    manager.updateAll()
  }
}
