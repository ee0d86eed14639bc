package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.credentialStore.OneTimeString
import com.intellij.openapi.components.service

import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

/**
 * Interface for authorizing in a Jupyter Notebook server.
 */
interface JupyterNotebookAuthUserInteraction {
  // Returns the entered password or token and whether it should be saved.
  // Returns null if the interaction is canceled.
  suspend fun notebookLoginDialog(location: JupyterConnectionParameters.Location): Pair<OneTimeString, Boolean>?

  companion object {
    // Each read of this property goes to the application service rather than a cached value.
    @JvmStatic
    val instance: JupyterNotebookAuthUserInteraction
      get() = service()
  }
}
