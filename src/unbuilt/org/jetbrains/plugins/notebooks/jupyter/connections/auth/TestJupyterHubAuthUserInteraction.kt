/*
 * Lets tests script the hub login prompt: hubLoginDialog ignores its arguments and returns
 * whatever the dialogResult lambda yields, or null when none is set. The use block runs test code
 * on the registered service and resets dialogResult afterwards, even if the block throws.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.openapi.project.Project

import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

@TestOnly
class TestJupyterHubAuthUserInteraction : JupyterHubAuthUserInteraction {
  var dialogResult: (() -> JupyterHubAuthUserInteraction.DialogResult)? = null

  override suspend fun hubLoginDialog(
    project: Project?,
    connectionParameters: JupyterConnectionParameters,
    wasWrongUsernameOrToken: Boolean
  ) = dialogResult?.invoke()

  companion object {
    @JvmStatic
    val instance: TestJupyterHubAuthUserInteraction
      @TestOnly get() = JupyterHubAuthUserInteraction.instance as TestJupyterHubAuthUserInteraction

    @TestOnly
    inline fun <T> use(handler: TestJupyterHubAuthUserInteraction.() -> T): T {
      val instance = this.instance
      try {
        return handler(instance)
      } finally {
        instance.dialogResult = null
      }
    }
  }
}
