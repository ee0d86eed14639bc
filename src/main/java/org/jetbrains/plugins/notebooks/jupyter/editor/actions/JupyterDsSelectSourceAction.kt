/*
 * Handles the select-source action by taking the editor from the event's data context and first
 * trying to select all cells; only when that attempt returns false is the same event passed on to
 * JupyterSelectSourceAction.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.actions.TextComponentEditorAction
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterEditorActionBase
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterSelectSourceAction

private class JupyterDsSelectSourceAction private constructor() : JupyterEditorActionBase() {

  override fun actionPerformed(e: AnActionEvent) {
    // Without an editor in the context the action does nothing.
    val editor = TextComponentEditorAction.getEditorFromContext(e.dataContext) ?: return

    // in Jupyter command mode, select all Jupyter cells
    val result = selectAllCellsInCommandMode(editor)

    if (!result) {
      JupyterSelectSourceAction.actionPerformed(e)
    }
  }
}
