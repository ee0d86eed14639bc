/*
 * Deletes the selected cells in the same way as the cut action but leaves the clipboard untouched.
 * One write command registers a RemoveOutputsUndoableAction for the cells and then calls
 * removeCells on them.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel

class NotebookDeleteCellAction private constructor() : NotebookCellLinesWithSelectionActionBase() {
  override fun actionPerformed(
    event: AnActionEvent,
    editor: EditorImpl,
    cellLines: NotebookCellLines,
    cellSelection: NotebookCellSelectionModel,
  ) {
    // Without a project no write command can be created, so nothing is deleted.
    val project = event.project ?: return
    WriteCommandAction.writeCommandAction(project).withName(templateText).run<Throwable> {
      // The selection is read inside the command, so the same list is passed to both the undo
      // action and removeCells.
      val selectedCells = cellSelection.selectedCells
      UndoManager.getInstance(project).undoableActionPerformed(RemoveOutputsUndoableAction(editor, selectedCells))
      editor.removeCells(selectedCells)
    }
  }
}
