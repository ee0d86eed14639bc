/*
 * Shuts down the Jupyter runtime of each selected file. update shows and enables the action only
 * when there is a project and at least one selected file already has a session. getSession only
 * looks a session up and never creates one. actionPerformed submits one pooled-thread task per
 * selected file, and each task calls clearRuntime. Any exception in a task is logged with the file
 * name.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.lang.invoke.MethodHandles
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession

class JupyterShutdownNotebookAction : AnAction() {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    // Hidden by default, so every early return below leaves the action hidden.
    e.presentation.isEnabledAndVisible = false
    val project = e.project ?: return
    // The loop stops at the first file that has a session, since one is enough to enable the
    // action.
    for (file in getVirtualFiles(e) ?: return) {
      val session = getSession(project, file)
      if (session != null) {
        e.presentation.isEnabledAndVisible = true
        break
      }
    }
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return

    for (file in getVirtualFiles(e) ?: return) {
      // Each file gets its own task and its own try/catch, so one file's failure does not stop the
      // shutdown of the others.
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

private fun getVirtualFiles(e: AnActionEvent): Array<VirtualFile>? =
  e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)

private fun getSession(project: Project, virtualFile: VirtualFile): JupyterNotebookSession? =
  JupyterRuntimeService.getInstance(project).getSession(virtualFile)

private val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())
