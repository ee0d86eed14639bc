/*
 * Redo-only counterpart of output removal: redo reapplies the given outputs to the given cell
 * intervals, and undo is a no-op. Each output is replaced by its copyWithSoftRef copy at
 * construction.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.command.undo.BasicUndoableAction
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

/**
 * Set outputs to the cells.
 */
internal class SetOutputsUndoableAction(
  private val editor: EditorImpl,
  private val cells: List<NotebookCellLines.Interval>,
  outputData: List<JupyterCellData>
) : BasicUndoableAction(editor.document) {
  private val outputDataWithSoftRef = outputData.map { it.copyWithSoftRef() }

  override fun undo() {
    // Intentionally does nothing
  }

  override fun redo() {
    trySetJupyterOutputs(
      editor,
      NotebookCellLines.get(editor),
      cells,
      outputDataWithSoftRef,
      false
    )
  }
}
