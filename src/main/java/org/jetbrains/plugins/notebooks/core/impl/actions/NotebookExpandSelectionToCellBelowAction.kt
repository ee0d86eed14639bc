/*
 * Expands the cell selection toward the cell below by calling expandSelection with
 * ActionDestination.DOWN. It changes only the selection, not the text, so it reports
 * isModifyingSourceCode as false.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel

class NotebookExpandSelectionToCellBelowAction private constructor() : NotebookCellLinesWithSelectionActionBase() {

  override fun isModifyingSourceCode() = false

  override fun actionPerformed(
    event: AnActionEvent,
    editor: EditorImpl,
    cellLines: NotebookCellLines,
    cellSelection: NotebookCellSelectionModel,
  ) {
    editor.expandSelection(cellLines, cellSelection, ActionDestination.DOWN)
  }
}
