/*
 * Reads Jupyter execution counters for a cell, found by index in the notebook behind an editor,
 * and returns null whenever the notebook, the cell or the count is missing.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebookOrNull
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.editor.NotebookCellExecutionCountProvider
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterExecuteResultOutput

class JupyterCellExecutionCountProvider : NotebookCellExecutionCountProvider {
  override fun getCellExecutionCount(editor: Editor, cellNumber: Int): Int? {
    val cell = getCell(editor, cellNumber) ?: return null
    // Counts of zero or below count as absent: 0 gives null while 3 gives 3.
    return cell.executionCount?.let { if (it > 0) it else null }
  }

  override fun getOutputExecutionCount(editor: Editor, cellNumber: Int): Int? {
    val cell = getCell(editor, cellNumber) ?: return null
    // Uses only the first execute-result output; other output kinds are skipped, and no range
    // check is applied here.
    return cell.outputs?.outputs?.asSequence()?.filterIsInstance<JupyterExecuteResultOutput>()?.firstOrNull()?.executionCount
  }

  private fun getCell(editor: Editor, cellNumber: Int) : JupyterCell? =
    editor.getNotebookOrNull()?.getNotebook()?.cells?.getOrNull(cellNumber)
}
