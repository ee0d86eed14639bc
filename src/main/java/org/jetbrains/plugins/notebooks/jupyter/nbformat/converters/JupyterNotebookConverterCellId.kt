/*
 * Keeps cell ids in step with the notebook's schema. After loading, every cell gets an id that is
 * valid and unique in the notebook. Before saving, the copy gets the same treatment, or all its
 * ids are cleared when the schema does not use cell ids.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat.converters

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellIdGenerator
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookConverter

/**
 * Adds/removes cell ids to (from) notebook depending on its schema.
 */
class JupyterNotebookConverterCellId : JupyterNotebookConverter {

  override fun convertAfterLoading(notebook: JupyterNotebook) {
    addCellIds(notebook)
  }

  override fun convertBeforeSave(notebookCopy: JupyterNotebook) {
    if (notebookCopy.schema.shouldUseCellId)
      addCellIds(notebookCopy)
    else
      removeIds(notebookCopy)
  }

  private fun removeIds(notebook: JupyterNotebook) {
    for (cell in notebook.cells) {
      cell.id = null
    }
  }

  private fun addCellIds(notebook: JupyterNotebook) {
    val cells = notebook.cells
    val validUniqueIds = JupyterCellIdGenerator.getValidUniqueIds(cells.mapNotNull { it.id })
    for (cell in cells)
      // A cell whose id is null, or absent from the generator's valid-unique set, gets a new
      // random id.
      if (!validUniqueIds.contains(cell.id))
        cell.id = JupyterCellIdGenerator.makeRandom()
  }
}
