/*
 * Helpers for Jupyter cell border panels: a test-only type check, a function that selects the cell
 * holding the data context's PSI cell, and a builder for action events with a fixed place string.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.refactoring.suggested.startOffset

import java.awt.Component

import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.core.api.getNotebookPsiCell
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.getCell

@TestOnly
fun isCellBorderPanel(component: Component) = component is JupyterCellBorderPanel

fun moveCaretToRelatedCell(editor: Editor, dataContext: DataContext) {
  dataContext.getNotebookPsiCell()
    ?.let {
      // Maps the PSI cell's start offset to a document line, then to the cell interval that
      // contains that line, and selects only that interval. Nothing happens when there is no PSI
      // cell or no selection model.
      val line = editor.document.getLineNumber(it.startOffset)
      val interval = editor.getCell(line)
      editor.getCellSelectionModel()?.selectSingleCell(interval)

    }
}

/**
 * The event has no input event and uses the empty data context unless one is passed.
 */
@Suppress("SameParameterValue")
fun AnAction.createAnActionEvent(dataContext: DataContext = DataContext.EMPTY_CONTEXT): AnActionEvent =
        AnActionEvent.createFromAnAction(
          /* action = */ this,
          /* inputEvent = */ null,
          /* place = */ "JupyterCellPanel",
          /* dataContext = */ dataContext)
