/*
 * Merges all selected cells through mergeCells when more than one is selected. Otherwise it merges
 * the primary cell with the cell below it, and either path runs as one named, undoable write
 * command.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory

class NotebookMergeSelectedCellsAction private constructor() : NotebookCellLinesWithSelectionActionBase() {
  override fun actionPerformed(
    e: AnActionEvent,
    editor: EditorImpl,
    lines: NotebookCellLines,
    selection: NotebookCellSelectionModel,
  ) {
    WriteCommandAction.writeCommandAction(e.project ?: return).withName(templateText).run<Throwable> {
      // taken before the selection is collapsed to the primary cell
      val selectedCells = selection.selectedCells
      if (selectedCells.size > 1) {
        val primary = selection.primarySelectedCell
        // Collapsing the selection first leaves only the primary cell selected. selectedCells
        // still holds the full list taken earlier, and that list is what mergeCells receives.
        selection.selectSingleCell(primary)
        // The pointer factory may be missing, and getOrNull then passes null on to mergeCells.
        editor.mergeCells(primary, selectedCells, NotebookIntervalPointerFactory.getOrNull(editor))
      }
      else {
        editor.mergePrimaryCell(lines, selection, ActionDestination.DOWN)
      }
    }
  }
}
