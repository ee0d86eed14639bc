package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.ProjectManager
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.getAnyConnectionSettingsForAuthority
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

/**
 * Tells the user that the configured server of [settings] did not answer (while files were [uploading] to it, or
 * otherwise) and offers to remove the server from the settings of the open projects.
 */
fun suggestRemovingConnection(settings: ConfiguredServerJupyterModuleConnectionSettings, uploading: Boolean) {
  // The ASCII form shows non-ASCII characters escaped.
  val uri = settings.uri.toASCIIString()
  val content = JupyterBundle.message(if (uploading) "jupyter.connection.failed.upload" else "jupyter.connection.failed", uri)
  NotificationGroupManager.getInstance().getNotificationGroup("Jupyter Remote Notifications")
    .createNotification(content, NotificationType.WARNING)
    .addAction(object : NotificationAction(JupyterBundle.message("jupyter.connection.remove")) {
      override fun actionPerformed(e: AnActionEvent, notification: Notification) {
        // Removes the server from the settings of every open project, not only the one where the
        // connection failed.
        ProjectManager.getInstance().openProjects.forEach { JupyterConnectionParametersSettings.getInstance(it).removeRemoteServer(settings) }
      }
    })
    .notify(null)
}

/**
 * Runs [block], which talks to the server of [remotePath]. A connection error is logged and, when
 * [suggestRemovingConnection], the user is offered to remove the server; with no configured server for the path's
 * authority the error is thrown on.
 */
inline fun com.intellij.openapi.diagnostic.Logger.runHandlingConnectionErrors(remotePath: JupyterRemotePath,
                                                                              suggestRemovingConnection: Boolean = true,
                                                                              block: () -> Unit) {
  // Inline, so block may return from its caller and may suspend when the caller does.
  try {
    block()
  }
  catch (e: java.io.IOException) {
    // A failing lookup counts as no settings: the caller gets the original IOException, not the
    // lookup's error.
    val settings = runCatching { getAnyConnectionSettingsForAuthority(remotePath.authority) }.getOrNull() ?: throw e
    if (suggestRemovingConnection) suggestRemovingConnection(settings, true)
    // Once handled here, the exception does not reach the caller.
    warn("Unexpected exception for $settings", e)
  }
}
