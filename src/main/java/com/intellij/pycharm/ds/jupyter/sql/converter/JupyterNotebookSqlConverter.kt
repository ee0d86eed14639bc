package com.intellij.pycharm.ds.jupyter.sql.converter

import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookConverter

/**
 * Code cells whose source begins with the sql magic load as SQL cells without that line, and are
 * written back as code cells with it.
 */
class JupyterNotebookSqlConverter : JupyterNotebookConverter {
  override fun convertAfterLoading(notebook: JupyterNotebook) {
    notebook.cells.forEach {
      // Only a first line that is the bare magic (trailing blanks aside) is converted, so arguments
      // and longer magics such as "%%sqlx" stay in plain code cells.
      if (it.cellType == JupyterCellType.CODE && it.source.split("\n").first().trimEnd() == sqlSourcePrefix) {
        it.cellType = JupyterCellType.SQL
        // strip the leading magic line
        it.source = it.source.split("\n").drop(1).joinToString("\n")
      }
    }
  }

  /**
   * Works on the copy being saved, so the open notebook keeps its SQL cells.
   */
  override fun convertBeforeSave(notebookCopy: JupyterNotebook) {
    notebookCopy.cells.forEach {
      if (it.cellType == JupyterCellType.SQL) {
        it.cellType = JupyterCellType.CODE
        // restore the magic line so the cell stays runnable as code
        it.source = "$sqlSourcePrefix\n" + it.source
      }
    }
  }

  companion object {
    private const val sqlSourcePrefix = "%%sql"
  }
}
