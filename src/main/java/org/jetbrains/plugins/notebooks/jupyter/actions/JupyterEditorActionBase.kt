/*
 * Base class for notebook editor actions. Its update runs on the background thread and sets
 * enablement and visibility from the event's file, then passes the presentation to
 * JupyterActionPresentationModifier. getActionUpdateThread is final, so subclasses cannot move
 * update to the EDT.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.jupyter.editor.actions.JupyterActionPresentationModifier
import org.jetbrains.plugins.notebooks.jupyter.editor.getVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleUtil
import org.jetbrains.plugins.notebooks.ui.editor.actions.JupyterEditorAction

abstract class JupyterEditorActionBase : AnAction(), JupyterEditorAction {
  final override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun update(event: AnActionEvent) {
    val vf = event.getVirtualFile()
    // Viewer mode hides the action fully, whether or not the event is in a Jupyter file.
    if (vf != null && JupyterConsoleUtil.isNotebookViewerMode(vf)) {
      event.presentation.isEnabledAndVisible = false
    }
    else {
      // Outside Jupyter files the action stays visible but disabled, except in the project view
      // popup, where it is hidden too.
      event.presentation.isEnabled = event.inJupyterFile()
      if (event.place == "ProjectViewPopup") { // Project view popup
        event.presentation.isVisible = event.presentation.isEnabled
      }
    }
    // This runs last in both branches, so it sees the flags already set.
    JupyterActionPresentationModifier.modifyPresentation(this, event)
  }
}
