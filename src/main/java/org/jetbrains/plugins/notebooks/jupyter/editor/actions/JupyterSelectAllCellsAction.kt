/*
 * Selects every cell of a Jupyter notebook when the editor is in command mode and reports whether
 * it did so. A false result lets the caller fall back to ordinary select-all.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyter
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel

/**
 * Tries to select all cells if the current mode is [NotebookEditorMode.COMMAND].
 * Returns `true` if the cells were selected.
 */
internal fun selectAllCellsInCommandMode(editor: Editor): Boolean {
  if (!editor.isJupyter || currentMode() != NotebookEditorMode.COMMAND) {
    return false
  }

  // An editor without a cell selection model reports false.
  val model: NotebookCellSelectionModel? = editor.getCellSelectionModel()
  return if (model == null) {
    false
  }
  else {
    // A snapshot of the current selection is checked as a set, so cells that are already selected
    // are not selected again.
    val selectedNow = model.selectedCells.toSet()
    NotebookCellLines.get(editor).intervals.forEach { cell ->
      if (cell !in selectedNow) {
        model.selectCell(cell)
      }
    }
    // Returns true even when every cell was already selected.
    true
  }
}
