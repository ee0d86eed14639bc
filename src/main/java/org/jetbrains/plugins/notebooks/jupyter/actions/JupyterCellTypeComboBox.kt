/*
 * A combo box in the notebook toolbar that labels the current cell's type and opens the cell
 * conversion actions as its popup. The label comes from the prefix of the cell's marker line.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ex.ComboBoxAction
import com.intellij.openapi.project.DumbAware
import org.jetbrains.plugins.notebooks.core.impl.actions.getMarker
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import javax.swing.JComponent

internal class JupyterCellTypeComboBox : ComboBoxAction(), DumbAware {

  override fun update(e: AnActionEvent) {
    val marker = getMarker(e)
    // A marker starting with "#%% md\n" shows the markdown label, and any marker with no matching
    // prefix shows the code label.
    e.presentation.text = when {
      // With no cell marker the current text is left unchanged.
      marker == null -> e.presentation.text
      marker.startsWith("#%% md\n") -> JupyterBundle.message("jupyter.cell.type.markdown")
      marker.startsWith("#%% raw\n") -> JupyterBundle.message("jupyter.cell.type.raw")
      marker.startsWith("#%% sql\n") -> JupyterBundle.message("jupyter.cell.type.sql")
      else -> JupyterBundle.message("jupyter.cell.type.code")
    }
  }

  override fun createPopupActionGroup(button: JComponent, context: DataContext): DefaultActionGroup {
    val actionManager = ActionManager.getInstance()
    // The cast requires that "JupyterConvertCellActions" be registered as a DefaultActionGroup.
    return actionManager.getAction("JupyterConvertCellActions") as DefaultActionGroup
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // Updates run on a background thread, so update must not need the UI thread.
    return ActionUpdateThread.BGT
  }
}
