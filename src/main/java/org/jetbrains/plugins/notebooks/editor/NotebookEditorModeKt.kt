/*
 * Switches the notebook editor to command mode after a Markdown cell is run. The listener is added
 * to the notebook's cell execution listeners and removed with the editor's disposable.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.actions.CellExecutionListener
import org.jetbrains.plugins.notebooks.jupyter.actions.CellRunMode
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.setMode
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

fun installNotebookModeManagement(editor: EditorImpl) {
  editor.notebook.notebook.listeners.cellExecutionListeners.add(object : CellExecutionListener {
    override fun cellExecuted(notebook: JupyterNotebook, cell: NotebookIntervalPointer, cellRunMode: CellRunMode) {
      // Only the RUN mode counts, and other run modes leave the mode unchanged. If the pointer no
      // longer resolves to a cell, get() yields null and the mode is not changed.
      if (cellRunMode == CellRunMode.RUN && cell.get()?.type == NotebookCellLines.CellType.MARKDOWN) {
        setMode(NotebookEditorMode.COMMAND)
      }
    }
  }, editor.disposable)
}
