/*
 * Asks the user for JupyterHub credentials in a modal dialog, passing each request through a
 * ConcurrentRequestJoiner keyed by project and connection parameters.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.ConcurrentRequestJoiner
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

class UIJupyterHubAuthUserInteraction : JupyterHubAuthUserInteraction {
  /**
   * The key leaves out wasWrongUsernameOrToken, so requests that differ only in that flag share a
   * key.
   */
  private val myConcurrentRequestJoiner = ConcurrentRequestJoiner<Pair<Project?, JupyterConnectionParameters>, DialogResult?>()

  override suspend fun hubLoginDialog(
    project: Project?,
    connectionParameters: JupyterConnectionParameters,
    wasWrongUsernameOrToken: Boolean,
  ): DialogResult? = myConcurrentRequestJoiner.invoke(project to connectionParameters) {
    val uri = JupyterHubAuthHandler.uriOfJupyterHub(connectionParameters.location)
    // An auth handler that is not a JupyterHubAuthHandler becomes null instead of throwing.
    val dialog = JupyterHubLoginDialog(project, uri, connectionParameters.authHandler as? JupyterHubAuthHandler, wasWrongUsernameOrToken)
    dialog.pack()
    if (dialog.showAndGet()) {
      dialog.dialogResult
    }
    else null
  }
}
