/*
 * Promotes only JupyterEditorAction implementations among shortcut candidates, and only when the
 * focused file editor is a notebook with cell-lines support. The checks run in order: a file
 * editor with a file, a cell-lines editor, notebook cell-lines support for non-backed files, and
 * not a Python console view. Any failed check returns an empty list, which promotes nothing.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionPromoter
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.jetbrains.python.console.PydevConsoleRunnerUtil
import org.jetbrains.plugins.notebooks.core.api.getCellLinesEditor
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getAnyEditor

class JupyterEditorActionPromoter : ActionPromoter {
  override fun promote(actions: MutableList<out AnAction>, context: DataContext): List<AnAction> {
    val fileEditor = context.getData(PlatformCoreDataKeys.FILE_EDITOR)
    val virtualFile = fileEditor?.file
    if (virtualFile == null)
      return emptyList()

    val hasJupyterLinesSupport = context.getCellLinesEditor() != null
    if (!hasJupyterLinesSupport)
      return emptyList()

    // Backed notebook files skip the NotebookCellLines check; other files need an editor with
    // cell-lines support.
    val isBacked = BackedNotebookVirtualFile.isBacked(virtualFile)
    if (!isBacked) {
      val editor = context.getAnyEditor()
      val hasNotebookLinesSupport = editor != null && NotebookCellLines.hasSupport(editor)
      if (!hasNotebookLinesSupport)
        return emptyList()
    }

    // Console views are excluded even when they pass the cell-lines checks, so their shortcuts
    // keep the default priority.
    if (PydevConsoleRunnerUtil.isConsoleView(virtualFile))
      return emptyList()

    // The filter keeps the incoming order among Jupyter actions. Other actions are not promoted,
    // but they are not removed from the candidates either.
    return actions.asSequence().filter { it is JupyterEditorAction }.toList() // promote Jupyter editor actions
  }
}
