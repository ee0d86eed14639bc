/*
 * Default server factory: each call builds a new JupyterServerImpl straight from the given
 * connection parameters, with no caching.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

class DefaultJupyterServersFactory : JupyterServersFactory {
  override fun create(connectionParameters: JupyterConnectionParameters): JupyterServer {
    return JupyterServerImpl(connectionParameters)
  }
}
