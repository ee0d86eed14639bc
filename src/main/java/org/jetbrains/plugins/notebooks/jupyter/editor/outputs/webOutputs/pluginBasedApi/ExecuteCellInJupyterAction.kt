/*
 * Adds an editor action that runs the current notebook cell inside the loaded Jupyter page, and it
 * is available only when the editor's web-output API is the plugin-based one. Enablement is
 * recomputed on the EDT. Running it resolves the cell from the data context and passes the cell's
 * id to that API.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.pluginBasedApi

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.core.api.asJupyterCell
import org.jetbrains.plugins.notebooks.core.api.getNotebookCellAndFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.actions.getEditor
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterWebOutputApi

class ExecuteCellInJupyterAction : AnAction(JupyterBundle.message("action.jupyter.ExecuteCellInJupyterAction")) {
    override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT

    override fun update(e: AnActionEvent) {
        e.presentation.isEnabled = getPluginBasedApi(e) != null
    }

    override fun actionPerformed(event: AnActionEvent) {
        val cellAndFile = event.dataContext.getNotebookCellAndFile() ?: return
        val jupyterCell = cellAndFile.asJupyterCell
        // Does nothing if there is no cell, no editor, or the cell has no id.
        getPluginBasedApi(event)?.runCellInPlugin(jupyterCell.id ?: return)
    }

    companion object {
        /**
         * Lets other code check availability for an editor without an action event.
         */
        fun available(editor: Editor) = getPluginBasedApi(editor) != null
    }
}

private fun getPluginBasedApi(event: AnActionEvent) = event.getEditor()?.let { getPluginBasedApi(it) }

private fun getPluginBasedApi(editor: Editor) = JupyterWebOutputApi.getJupyterWebOutputApi(editor) as? JupyterPluginBasedApi
