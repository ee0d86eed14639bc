/*
 * Merges the primary selected cell with its neighbour in the direction each subclass fixes. The
 * merge runs as one write command named after the action's template text, so it undoes as a single
 * step.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel

sealed class NotebookMergeCellAboveOrBelowAction(private val direction: ActionDestination) : NotebookCellLinesWithSelectionActionBase() {
  override fun actionPerformed(
    e: AnActionEvent,
    editor: EditorImpl,
    lines: NotebookCellLines,
    selection: NotebookCellSelectionModel,
  ) {
    // If the event carries no project, the action returns before any change to the document.
    WriteCommandAction.writeCommandAction(e.project ?: return).withName(templateText).run<Throwable> {
      editor.mergePrimaryCell(lines, selection, direction)
    }
  }
}
