/*
 * Provides an action that interrupts the kernel of the notebook found in the action's context.
 * Both update and actionPerformed find the session through getSession, using the event's project
 * and file; update enables the action only while that kernel reports BUSY, and actionPerformed
 * sends the interrupt on a pooled thread so the UI thread does not wait on the kernel.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.NotNull
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecutionState

class JupyterInterruptKernelAction : AnAction() {
  companion object {
    @NotNull
    private val LOG = Logger.getInstance(JupyterInterruptKernelAction::class.java)
  }

  /**
   * Update runs on a background thread, so the session lookup in update does not hold up the UI.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    val presentation = e.presentation
    val session = getSession(e)
    val executionState = session?.kernelClient?.executionState
    // A missing project, file, session or kernel client yields null here, which is not BUSY and so
    // disables the action.
    presentation.isEnabled = executionState == JupyterExecutionState.BUSY

    // In the project view popup the action is shown only while it is enabled.
    if (e.place == ActionPlaces.PROJECT_VIEW_POPUP) {
      e.presentation.isVisible = e.presentation.isEnabled
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    val session = getSession(e)
    if (session != null) {
      val application = ApplicationManager.getApplication()
      // Any exception from the interrupt is only logged at debug level and not shown to the user.
      application.executeOnPooledThread {
        try {
          session.kernelClient.interrupt()
        }
        catch (e: Exception) {
          LOG.debug("Failed to interrupt Jupyter kernel", e)
        }
      }
    }
  }

  /**
   * Returns null when the event carries no project or no file; otherwise returns whatever nullable
   * session the runtime service holds for that file.
   */
  private fun getSession(e: AnActionEvent): JupyterNotebookSession? {
    val project: Project = e.project ?: return null
    val virtualFile: VirtualFile = e.getVirtualFile() ?: return null
    return JupyterRuntimeService.getInstance(project).getSession(virtualFile)
  }
}
