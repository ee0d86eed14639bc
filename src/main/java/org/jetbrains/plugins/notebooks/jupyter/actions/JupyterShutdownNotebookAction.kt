package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService

class JupyterShutdownNotebookAction : AnAction() {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    // Hidden by default; shown only when at least one selected file has a session.
    e.getPresentation().isEnabledAndVisible = false
    val project = e.getProject() ?: return
    for (file in getVirtualFiles(e) ?: return) {
      val session = getSession(project, file)
      if (session != null) {
        e.getPresentation().isEnabledAndVisible = true
        break
      }
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return

    for (file in getVirtualFiles(e) ?: return) {
      // Each file is cleared on its own pooled thread, so one failure is logged without stopping
      // the others.
      ApplicationManager.getApplication().executeOnPooledThread(Runnable {
        try {
          val runtimeService = JupyterRuntimeService.Companion.getInstance(project)
          runtimeService.clearRuntime(file)
        }
        catch (e: Exception) {
          LOG.warn("Failed to shutdown Jupyter notebook " + file.getName(), e)
        }
      })
    }
  }
}
