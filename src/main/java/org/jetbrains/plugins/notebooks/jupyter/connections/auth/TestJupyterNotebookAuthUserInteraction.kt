/*
 * Lets tests script the notebook login prompt: the lambda stored in passwordOrToken supplies the
 * text and save flag, and notebookLoginDialog wraps the text in a OneTimeString, while a missing
 * lambda or a null result reads as a canceled dialog. The use block clears the lambda afterwards,
 * even on exception.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.credentialStore.OneTimeString

import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

@TestOnly
class TestJupyterNotebookAuthUserInteraction : JupyterNotebookAuthUserInteraction {
  var passwordOrToken: (() -> Pair<String, Boolean>?)? = null

  override suspend fun notebookLoginDialog(location: JupyterConnectionParameters.Location): Pair<OneTimeString, Boolean>? =
    passwordOrToken?.invoke()?.let { (text, saveToken) -> OneTimeString(text) to saveToken }

  companion object {
    @JvmStatic
    val instance: TestJupyterNotebookAuthUserInteraction
      /**
       * Fails with ClassCastException unless the registered service is this test class.
       */
      @TestOnly get() = JupyterNotebookAuthUserInteraction.instance as TestJupyterNotebookAuthUserInteraction

    @JvmStatic
    @TestOnly
    inline fun <T> use(handler: TestJupyterNotebookAuthUserInteraction.() -> T): T {
      val instance = this.instance
      try {
        return handler(instance)
      } finally {
        instance.passwordOrToken = null
      }
    }
  }
}
