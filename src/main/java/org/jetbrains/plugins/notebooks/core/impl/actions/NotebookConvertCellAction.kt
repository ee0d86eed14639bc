/*
 * Defines actions that change the selected notebook cells to one target Jupyter cell type, where
 * each subclass fixes that type and the message key for its popup label. update shows the action
 * only when the editor supports cell lines and selection, its edit helper allows type changes, and
 * JupyterLangData knows the target type for this file. actionPerformed repeats the editor checks
 * and then runs the conversion inside one named write command. The target type data is looked up
 * again there before the cells are passed to convertCells.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.text.Strings
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.lang.JupyterLangData
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getAnyEditor
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel

/**
 * Change the cell type of the selected cells.
 *
 * We use the type conversion rules defined by JupyterLangData.
 */
sealed class NotebookConvertCellAction protected constructor(
  private val jupyterCellType: JupyterCellType,
  private val popupPresentationTextKey: String,
) : DumbAwareAction(),
    JupyterEditorAction {
  /**
   * update reads the editor, its helper and the selection model on the event dispatch thread.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.EDT

  override fun update(event: AnActionEvent) {
    event.presentation.setEnabledAndVisible(isEnabledAndVisible(event))
    // Only in popup menus is the text replaced with the localized label from
    // popupPresentationTextKey; in other places the presentation text is left as it is.
    if (event.place.equals(ActionPlaces.POPUP)) {
      event.presentation.text = JupyterBundle.message(popupPresentationTextKey)
    }
  }

  // Enabled only if at least one selected cell differs from the target cell type or language.
  private fun isEnabledAndVisible(event: AnActionEvent): Boolean {
    val editor = getAnyEditor(event.dataContext) ?: return false

    if (!editor.hasCellLinesAndSelectionSupport()) return false

    val helper = NotebookCellLinesEditHelper.get(editor)
    if (helper?.isChangingCellTypeAllowed() != true) return false

    // If the file's language has no data for the target Jupyter type, the action is hidden rather
    // than offered.
    val cellTypeData = JupyterLangData.getDataByJupyterCellType(editor.notebook.file, jupyterCellType) ?: return false

    val selectionModel = editor.getCellSelectionModel()!!
    // For example, with two markdown cells selected and target CODE, any cell whose type or
    // language differs enables the action; if every selected cell already matches, or nothing is
    // selected, it is hidden.
    return selectionModel.selectedCells.any { it.type != cellTypeData.cellType || it.language != cellTypeData.language }
  }

  override fun actionPerformed(event: AnActionEvent) {
    val editor = getAnyEditor(event.dataContext) ?: return
    if (!editor.hasCellLinesAndSelectionSupport()) return
    val cellLines = NotebookCellLines.get(editor)
    val selectionModel = editor.getCellSelectionModel() ?: return
    // The command name is built from the target type, so CODE is shown as "Code" through makeName.
    val actionName = JupyterBundle.message("convert.cell.command.name", makeName(jupyterCellType))
    // Without a project no write command can be created, so the action does nothing.
    WriteCommandAction.writeCommandAction(event.project ?: return).withName(actionName).run<Throwable> {
      // A null lookup ends the command early, so no cells are converted.
      val cellTypeData = JupyterLangData.getDataByJupyterCellType(editor.notebook.file, jupyterCellType) ?: return@run
      convertCells(editor, cellLines, selectionModel, cellTypeData)
    }
  }

  companion object {
    /**
     * Lowercases the enum name and then capitalizes its first letter, so MARKDOWN gives
     * "Markdown".
     */
    fun makeName(cellType: JupyterCellType): String = Strings.capitalize(cellType.name.lowercase())
  }
}
