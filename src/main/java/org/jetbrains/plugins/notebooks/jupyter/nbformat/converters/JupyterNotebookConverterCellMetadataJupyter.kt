/*
 * Before saving, trims each cell's Jupyter metadata object. Hidden flags set to false are dropped,
 * and for non-code cells the outputs-hidden flag is dropped whatever its value. The whole object
 * is removed from the cell once nothing is left in it. Cells whose entry is missing or not a JSON
 * object are skipped.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat.converters

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookConverter

/**
 * Removes unused fields from cell metadata at the moment of saving notebook.
 */
class JupyterNotebookConverterCellMetadataJupyter : JupyterNotebookConverter {
  override fun convertBeforeSave(notebookCopy: JupyterNotebook) {
    val schema = notebookCopy.schema

    for (cell in notebookCopy.cells) {
      val cellMetadataJupyter = cell.getMetadata(schema.cellMetadataJupyterFieldName) as? ObjectNode ?: continue

      val isCodeCell = (cell.cellType == JupyterCellType.CODE)
      if (isCodeCell) {
        removeIfFalse(cellMetadataJupyter, schema.cellOutputsHiddenFieldName)
      }
      else {
        cellMetadataJupyter.remove(schema.cellOutputsHiddenFieldName)
      }
      removeIfFalse(cellMetadataJupyter, schema.cellSourceHiddenFieldName)

      if (cellMetadataJupyter.isEmpty) {
        cell.removeMetadata(schema.cellMetadataJupyterFieldName)
      }
    }
  }

  private fun removeIfFalse(cellMetadataJupyter: ObjectNode, fieldName: String) {
    cellMetadataJupyter.get(fieldName)?.let { node ->
      if (!node.asBoolean()) {
        cellMetadataJupyter.remove(fieldName)
      }
    }
  }
}
