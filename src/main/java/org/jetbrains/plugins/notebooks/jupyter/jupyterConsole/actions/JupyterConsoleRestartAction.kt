/*
 * Restarts the console it is built for. Invoking it passes that same view to the view's
 * myJupyterConsoleActionHandler, with a bundle text and description and the platform restart icon.
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.actions

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleView

class JupyterConsoleRestartAction(private val consoleView: JupyterConsoleView) : AnAction(
  JupyterBundle.message("action.restart.JupyterConsole.text"),
  JupyterBundle.message("action.restart.JupyterConsole.description"),
  AllIcons.Actions.Restart,
) {
  override fun actionPerformed(e: AnActionEvent) {
    // The view is fixed at construction, so each console view needs its own instance of this
    // action.
    consoleView.myJupyterConsoleActionHandler.restartConsoleAction(consoleView)
  }
}
