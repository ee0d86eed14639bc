/*
 * Moves a single-cell selection one cell up or down in a notebook editor, with the direction fixed
 * by the constructor argument. update enables the action when cell lines are supported.
 * actionPerformed and suppress apply the stricter isActionEnabled check, which also needs
 * selection model support and either two or more intervals or one interval with a top or bottom
 * marker line. When that check fails, suppress removes this action from the candidates for the
 * same shortcut.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.actionSystem.ActionPromoter
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.jupyter.actions.ActionDestination
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLinesProvider
import org.jetbrains.plugins.notebooks.visualization.getAnyEditor
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.hasCellSelectionModelSupport

sealed class NotebookSelectCellBelowOrAboveAction(private val direction: ActionDestination) : DumbAwareAction(), JupyterEditorAction,
                                                                                                     ActionPromoter {
  override fun getActionUpdateThread(): ActionUpdateThread {
    // BGT lets the platform call update off the UI thread.
    return ActionUpdateThread.BGT
  }

  override fun update(event: AnActionEvent) {
    val presentation = event.presentation
    val editor = getAnyEditor(event.dataContext)
    presentation.isEnabled = editor != null && NotebookCellLines.hasSupport(editor)
  }

  override fun actionPerformed(event: AnActionEvent) {
    val dataContext = event.dataContext
    // update does not require a selection model or enough intervals, so the stricter check is
    // repeated here before anything moves.
    if (!isActionEnabled(dataContext)) return

    getAnyEditor(dataContext)?.takeIf { it.hasCellLinesAndSelectionSupport() }?.let { editor ->
      val lines = NotebookCellLines.get(editor)
      editor.getCellSelectionModel()?.let { cellSelectionModel ->
        when (direction) {
          ActionDestination.UP -> {
            // Example: with the primary cell at ordinal 0, dec() gives -1, getOrNull returns null,
            // and the action returns with the selection unchanged.
            val cellInterval = lines.intervals.getOrNull(
              cellSelectionModel.primarySelectedCell.ordinal.dec()
            ) ?: return
            cellSelectionModel.selectSingleCell(cellInterval)
            // Centering on the new cell's first line keeps its top in view after an upward move.
            editor.scrollTo(cellInterval.lines.first, ScrollType.CENTER_UP)
          }
          ActionDestination.DOWN -> {
            // At the last cell, inc() points past the end of intervals, so getOrNull returns null
            // and nothing changes.
            val cellInterval = lines.intervals.getOrNull(
              cellSelectionModel.primarySelectedCell.ordinal.inc()
            ) ?: return
            cellSelectionModel.selectSingleCell(cellInterval)
            // Scrolling to the new cell's last line keeps its bottom visible after a downward
            // move.
            editor.scrollTo(cellInterval.lines.last, ScrollType.MAKE_VISIBLE)
          }
        }
      }
    }
  }

  override fun suppress(actions: MutableList<out AnAction>, context: DataContext): MutableList<AnAction>? {
    // Returning a list with this action drops it from the candidates for the shortcut, while null
    // suppresses nothing.
    if (!isActionEnabled(context)) return mutableListOf(this)
    return null
  }

  private fun isActionEnabled(context: DataContext): Boolean {
    val editor = getAnyEditor(context)
    if (editor == null || !editor.hasCellSelectionModelSupport) return false
    // A missing provider or a null interval list also counts as disabled.
    val notebookCellLinesProvider = NotebookCellLinesProvider.get(editor.document) ?: return false
    val intervals = notebookCellLinesProvider.makeIntervals(editor.document) ?: return false
    // With fewer than two intervals, navigation only makes sense if the single cell has its own markers
    if (intervals.size < 2) {
      // Example: an empty interval list gives null from firstOrNull and so false. A single
      // interval with neither a top nor a bottom marker line also gives false.
      val hasMarkers = intervals.firstOrNull()?.markers?.let { m -> m.hasTopLine || m.hasBottomLine } ?: false
      if (!hasMarkers) return false
    }
    return true
  }
}
