/*
 * Clears the output of the notebook cell under the caret, locating it by its index and by the
 * editor's interval pointer for that index.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.core.api.getNotebookCellAndFile
import org.jetbrains.plugins.notebooks.core.api.getNotebookEditor
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookEditorActionBase
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.clearOutput
import org.jetbrains.plugins.notebooks.jupyter.editor.getCellIndex
import org.jetbrains.plugins.notebooks.editor.getIntervalPointer

internal class JupyterClearCellOutputAction private constructor() : NotebookEditorActionBase() {
  override fun actionPerformed(e: AnActionEvent) {
    val (psiCell, file) = e.dataContext.getNotebookCellAndFile() ?: return
    val editor = e.dataContext.getNotebookEditor() ?: return
    // The PSI cell's index selects both the interval pointer and the output to clear.
    val cellOrdinal = psiCell.getCellIndex()
    // If the editor has no interval for that index, nothing is cleared.
    val cellPointer = editor.getIntervalPointer(cellOrdinal) ?: return
    val project = psiCell.project
    // setExecuting = false clears the output without marking the cell as running.
    clearOutput(project, file.file, cellOrdinal, setExecuting = false, cellPointer)
  }
}
