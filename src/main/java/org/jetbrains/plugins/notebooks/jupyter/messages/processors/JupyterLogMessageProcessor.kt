/*
 * Handles "log" messages from notebook JavaScript. On the UI thread it prints each message to the
 * output console when one is enabled. High-severity messages are also logged as warnings and shown
 * as a notification built from their first line.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages.processors

import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.JupyterJSOutputConsole
import org.jetbrains.plugins.notebooks.jupyter.server.ui.jupyterLogNotificationGroup

class JupyterLogMessageProcessor(private val project: Project) :
  JupyterMessageProcessor<LogMessage>("log", LogMessage::class.java) {

  override fun process(dataFromMessage: LogMessage) {
    val log = dataFromMessage
    // `invokeLater` defers the console and notification work to the UI thread, so this call
    // returns at once.
    ApplicationManager.getApplication().invokeLater {
      JupyterJSOutputConsole.getConsoleIfEnabled(project)?.print(log.message)
      if (log.highSeverity) {
        Logger.getInstance(JupyterLogMessageProcessor::class.java).warn(log.message)

        // A blank first line skips only the notification; the warning has already been logged.
        val firstLine = getFirstLine(log.message).takeIf { it.isNotBlank() } ?: return@invokeLater
        jupyterLogNotificationGroup.createNotification("Jupyter Javascript: $firstLine", NotificationType.INFORMATION).notify(project)
      }
    }
  }

  /**
   * Splits on "\n" only, so "a\nb" gives "a", and text without a newline comes back whole.
   */
  @NlsSafe
  private fun getFirstLine(message: String): String = message.split("\n").first()
}
