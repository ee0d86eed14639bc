/*
 * Wraps another action so that it runs as a notebook editor action, passing each actionPerformed
 * call straight to the wrapped action.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionWithDelegate
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookEditorActionBase
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

class JupyterAddCellButtonActionDelegate(private val action: AnAction)
  : NotebookEditorActionBase(), ActionWithDelegate<AnAction> {
  init {
    // The label key is built from the wrapped action's registered id. When the bundle has no
    // message for that key, the template text stays as it was.
    JupyterBundle.messageOrNull("action.JupyterCellPanel.${ActionManager.getInstance().getId(action)}.text")?.let {
      templatePresentation.text = it
    }
  }

  override fun getDelegate(): AnAction = action

  override fun actionPerformed(e: AnActionEvent) {
    delegate.actionPerformed(e)
  }
}
