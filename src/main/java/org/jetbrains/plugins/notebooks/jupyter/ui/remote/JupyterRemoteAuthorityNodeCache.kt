/*
 * Keeps a project-level map from authority name to authority node. The first request for a name
 * creates the node, and later requests get that same instance back until the name is forgotten.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ide.projectView.ViewSettings
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath

/**
 * Keeps one authority node per authority name, so the same node is reused on repeated requests.
 */
@Service(Service.Level.PROJECT)
internal class JupyterRemoteAuthorityNodeCache(
  val project: Project,
) {

  private val cache = mutableMapOf<String, JupyterRemoteAuthorityNode>()

  fun getOrCreateAuthorityNode(authorityName: String, settings: ViewSettings?): JupyterRemoteAuthorityNode {
    // computeIfAbsent builds a node only for a missing name, so the settings passed on the first
    // call stay with the node and settings on later calls are ignored.
    return cache.computeIfAbsent(authorityName) {
      JupyterRemoteAuthorityNode(project, JupyterRemotePath.get(authorityName), settings)
    }
  }

  /**
   * After removal, the next request for this name builds a fresh node.
   */
  fun forgetAuthorityNode(authorityName: String) {
    cache.remove(authorityName)
  }
}
