/*
 * Rebuilds a notebook auth handler from its saved parameter map, under the type key "notebook".
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

/**
 * Restores a [JupyterNotebookAuthHandler] from its saved parameters.
 */
class JupyterNotebookAuthHandlerFactory : JupyterAuthHandler.Factory<JupyterNotebookAuthHandler> {
  override val type = "notebook"

  override fun load(params: Map<String, Any>, urlString: String): JupyterNotebookAuthHandler {
    // A missing or non-string token becomes null.
    val token = params["token"] as? String? ?: null
    return JupyterNotebookAuthHandler(token)
  }
}
