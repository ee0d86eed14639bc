/*
 * Cuts the selected cells inside one write command named after the action's template text. The
 * command copies the cells to the clipboard, registers a RemoveOutputsUndoableAction for them with
 * the UndoManager, and then removes them from the editor.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel

class NotebookCutCellAction private constructor() : NotebookCellLinesWithSelectionActionBase() {
  override fun actionPerformed(
    event: AnActionEvent,
    editor: EditorImpl,
    cellLines: NotebookCellLines,
    cellSelection: NotebookCellSelectionModel,
  ) {
    // Without a project no write command can be created, so nothing is cut.
    val project = event.project ?: return
    WriteCommandAction.writeCommandAction(project).withName(templateText).run<Throwable> {
      val selectedCells = cellSelection.selectedCells
      // The contents are captured and pushed before removeCells runs, while the selected cells are
      // still in the editor.
      val convertedCells = NotebookCellsContents(editor, selectedCells)
      convertedCells.pushToClipboard()
      UndoManager.getInstance(project).undoableActionPerformed(RemoveOutputsUndoableAction(editor, selectedCells))
      editor.removeCells(selectedCells)
    }
  }
}
