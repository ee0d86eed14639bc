/*
 * Moves the selected cells and their outputs in the given direction. The edit is wrapped in one
 * named write command, so it runs with write access and undoes as one step.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel

open class NotebookCellMoveAction(private val direction: ActionDestination) : NotebookCellLinesWithSelectionActionBase() {
  override fun actionPerformed(
    event: AnActionEvent,
    editor: EditorImpl,
    cellLines: NotebookCellLines,
    cellSelection: NotebookCellSelectionModel,
  ) {
    // Without a project no write command can be created, so nothing happens.
    val project = event.project ?: return
    WriteCommandAction.writeCommandAction(project).withName(templateText).run<Throwable> {
      editor.moveCellsWithOutputs(cellLines, cellSelection, direction)
    }
  }
}
