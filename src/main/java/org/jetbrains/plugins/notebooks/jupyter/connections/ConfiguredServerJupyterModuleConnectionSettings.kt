/*
 * Settings for a module using an existing Jupyter server at uri, authenticated by authHandler. As
 * a data class, instances compare by value.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterAuthHandler
import java.net.URI

data class ConfiguredServerJupyterModuleConnectionSettings(
  val uri: URI,
  val authHandler: JupyterAuthHandler,
  val isLocal: Boolean = false,
) : JupyterModuleConnectionSettings
