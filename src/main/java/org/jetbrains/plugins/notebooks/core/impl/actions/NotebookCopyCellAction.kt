/*
 * Copies the selected cells to the clipboard through NotebookCellsContents without editing the
 * document, and reports this through isModifyingSourceCode returning false.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel

class NotebookCopyCellAction private constructor() : NotebookCellLinesWithSelectionActionBase() {

  override fun isModifyingSourceCode() = false

  override fun actionPerformed(
    event: AnActionEvent,
    editor: EditorImpl,
    cellLines: NotebookCellLines,
    cellSelection: NotebookCellSelectionModel,
  ) {
    // The whole current selection is captured in one NotebookCellsContents and pushed with a
    // single call.
    NotebookCellsContents(editor, cellSelection.selectedCells).pushToClipboard()
  }
}
