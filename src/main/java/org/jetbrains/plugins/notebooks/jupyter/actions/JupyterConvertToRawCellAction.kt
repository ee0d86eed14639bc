/*
 * Converts the selected notebook cells to raw cells in one named, undoable command. The action is
 * hidden when the current cell is already raw, and in popups its text becomes the raw cell-type
 * label.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.command.WriteCommandAction
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookConvertCellAction
import org.jetbrains.plugins.notebooks.core.impl.actions.convertCells
import org.jetbrains.plugins.notebooks.core.impl.actions.isRawCell
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.lang.JupyterLangData
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel

internal class JupyterConvertToRawCellAction private constructor() : JupyterEditorActionBase() {
  override fun update(event: AnActionEvent) {
    super.update(event)

    // It stays enabled only if the base update allows it and the cell is not raw, so an unknown
    // cell type (null) leaves it enabled while a raw cell hides it.
    event.presentation.isEnabledAndVisible = event.presentation.isEnabledAndVisible && isRawCell(event)?.not() ?: true

    if (event.place == ActionPlaces.POPUP) event.presentation.text = JupyterBundle.message("jupyter.cell.type.raw")
  }

  override fun actionPerformed(event: AnActionEvent) {
    val editor = event.getEditor() ?: return
    val project = event.dataContext.getData(PlatformDataKeys.PROJECT) ?: return

    // The command name gives the conversion a readable entry in undo history.
    WriteCommandAction.writeCommandAction(project).withName(
      JupyterBundle.message("convert.cell.command.name", NotebookConvertCellAction.makeName(JupyterCellType.RAW))).run<RuntimeException> {
      val cellLines = NotebookCellLines.get(editor)
      // Without a cell selection model this returns from the lambda only, so no cells are
      // converted.
      val selectionModel = editor.getCellSelectionModel() ?: return@run
      // Every cell in the selection is rewritten using the raw-cell language data.
      convertCells(editor, cellLines, selectionModel, JupyterLangData.rawData)
    }
  }
}
