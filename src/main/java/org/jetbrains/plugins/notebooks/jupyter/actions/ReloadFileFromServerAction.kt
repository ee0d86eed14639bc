/*
 * Reloads the selected remote Jupyter tree nodes from their server through the project-level
 * JupyterRemoteNodeReloadService. update runs on a background thread and shows the action only
 * when every selected navigatable is a JupyterRemoteNode and no selected authority node is
 * unreachable. actionPerformed passes the matching nodes to the service.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.pom.Navigatable
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteAuthorityNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNodeReloadService

class ReloadFileFromServerAction : DumbAwareAction() {

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun actionPerformed(e: AnActionEvent) {
    val selectedFiles: Array<Navigatable> = e.getData(CommonDataKeys.NAVIGATABLE_ARRAY) ?: return

    // Navigatables that are not remote nodes are dropped here, so only JupyterRemoteNode instances
    // reach the service.
    val jupyterRemoteNodes = selectedFiles.filterIsInstance<JupyterRemoteNode>()
    val project = e.project ?: return
    // A missing service fails loudly; the message includes the class loader to help find plugin
    // loading problems.
    val service = project.getService(JupyterRemoteNodeReloadService::class.java)
      ?: error("Cannot find service ${JupyterRemoteNodeReloadService::class.java.name} in $project (classloader=${JupyterRemoteNodeReloadService::class.java.classLoader})")
    service.reloadNodes(jupyterRemoteNodes)
  }

  override fun update(e: AnActionEvent) {
    val selectedFiles = e.getData(CommonDataKeys.NAVIGATABLE_ARRAY)

    if (selectedFiles == null) {
      e.presentation.isEnabledAndVisible = false
      return
    }

    // One bad item hides the action. An empty array leaves it enabled, because any on an empty
    // array returns false.
    val shouldBeDisabled = selectedFiles.any { items ->
      val isUnreachableServer = items is JupyterRemoteAuthorityNode && !items.isReachable()
      val isNotJupyterFile = items !is JupyterRemoteNode

      isUnreachableServer || isNotJupyterFile
    }

    if (shouldBeDisabled) {
      e.presentation.isEnabledAndVisible = false
      return
    }

    e.presentation.isEnabledAndVisible = true
  }
}
