/*
 * Shows a modal login dialog for a notebook server location and hands back what the user entered.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.credentialStore.OneTimeString
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

class UIJupyterNotebookAuthUserInteraction : JupyterNotebookAuthUserInteraction {
  override suspend fun notebookLoginDialog(location: JupyterConnectionParameters.Location): Pair<OneTimeString, Boolean>? {
      val dialog = Dialog(null, location)
      dialog.pack()
      // Cancelling yields null; OK pairs the entered secret with the remember flag.
      return if (dialog.showAndGet()) dialog.passwordOrToken to dialog.rememberPasswordOrToken else null
  }
}
