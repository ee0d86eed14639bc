/*
 * Runs pasteCell with ActionDestination.UP inside one write command named after the action's
 * template text, so the paste undoes as a single step.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel

class NotebookPasteCellAboveAction private constructor() : NotebookCellLinesWithSelectionActionBase() {
  override fun actionPerformed(
    e: AnActionEvent,
    editor: EditorImpl,
    lines: NotebookCellLines,
    selection: NotebookCellSelectionModel,
  ) {
    // The project is read once because both the write command and pasteCell need it. Without a
    // project, nothing happens.
    val project = e.project ?: return
    WriteCommandAction.writeCommandAction(project).withName(templateText).run<Throwable> {
      pasteCell(project, editor, lines, selection, ActionDestination.UP)
    }
  }
}
