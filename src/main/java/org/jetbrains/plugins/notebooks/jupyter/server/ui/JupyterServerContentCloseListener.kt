/*
 * Decides whether the Jupyter server tab in the tool window may close: it allows the close at once
 * when the server process is already stopping, and otherwise defers to askUserAndWait with a wait
 * task.
 */
package org.jetbrains.plugins.notebooks.jupyter.server.ui

import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.ui.BaseContentCloseListener
import com.intellij.openapi.project.Project
import com.intellij.ui.content.Content
import org.jetbrains.annotations.Nls

internal class JupyterServerContentCloseListener(content: Content,
                                                 private val project: Project,
                                                 @Nls private val sessionName: String,
                                                 val handler: KillableProcessHandler) : BaseContentCloseListener(content, project) {
  override fun disposeContent(content: Content) {
    // Do nothing here.
    // The content is removed manually in showJupyterServerManagementToolWindow.
  }

  override fun closeQuery(content: Content, projectClosing: Boolean): Boolean {
    // A process that is already terminating or terminated needs no confirmation, so the tab closes
    // right away.
    if (handler.isProcessTerminating || handler.isProcessTerminated) return true
    return askUserAndWait(handler, sessionName, object : WaitForProcessTask(handler, sessionName, projectClosing, project) {
      // If the wait task is cancelled, the server process is killed outright.
      override fun onCancel() {
        handler.killProcess()
      }
    })
  }
}
