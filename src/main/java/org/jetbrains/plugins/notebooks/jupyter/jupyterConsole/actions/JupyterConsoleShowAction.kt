/*
 * Opens the Jupyter console for the notebook in the current context. update enables the action
 * only when there is a project and a file, no console view exists yet for the backed notebook, and
 * the runtime service has a session for that file. actionPerformed hands the project and backed
 * notebook to the console service. It does not repeat the session check. Only enablement is set,
 * so visibility stays as the platform gives it.
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.DumbAwareAction
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.actions.getNotebookFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleService

@Suppress("FunctionName")
class JupyterConsoleShowAction private constructor() : DumbAwareAction(JupyterBundle.message("action.open.JupyterConsole.text")) {
  /**
   * The application-level console service is fetched once per action instance and reused by update
   * and actionPerformed.
   */
  private val service: JupyterConsoleService = ApplicationManager.getApplication().service()

  override fun update(event: AnActionEvent) {
    // The lookup runs before the project check; takeIfBacked may pass null here when the event's
    // notebook file is not backed.
    val consoleView = service.getConsoleView(BackedNotebookVirtualFile.takeIfBacked(event.getNotebookFile()))
    val project = event.project
    if (project == null) {
      event.presentation.isEnabled = false
      return
    }
    val file = event.getData(CommonDataKeys.VIRTUAL_FILE)
    if (file == null) {
      event.presentation.isEnabled = false
      return
    }
    // Example: an open console disables the action even when a session exists, and a missing
    // session disables it even with no console.
    event.presentation.isEnabled = consoleView == null && JupyterRuntimeService.getInstance(project).getSession(file) != null
  }

  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun actionPerformed(event: AnActionEvent) {
    val project = event.project ?: return
    // An unbacked or absent notebook file ends the action without showing anything.
    val notebookVirtualFile = BackedNotebookVirtualFile.takeIfBacked(event.getNotebookFile()) ?: return
    service.showConsoleViewContent(project, notebookVirtualFile)
  }
}
