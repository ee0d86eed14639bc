/*
 * Holds one server connection. The HTTP session is made at construction and the client on first
 * access. Kernel specs stay null until updateKernelSpecs loads them, and dispose only drops the
 * stored status.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

class JupyterServerImpl(
  override val connectionParameters: JupyterConnectionParameters,
  latestStatus: JupyterServerStatus? = null,
) : JupyterServer {
  private var latestStatus = latestStatus
  private val lock = Any()
  private val httpSession = HttpSession.create(connectionParameters)
  private var _client: JupyterClient? = null
  override val client: JupyterClient
    get() = synchronized(lock) {
      // The lock makes concurrent first reads share one client instead of each building its own.
      _client ?: JupyterClientImpl(connectionParameters, httpSession).also { _client = it }
    }

  @Volatile
  private var _kernelSpecs: List<JupyterKernelSpec>? = null
  override val kernelSpecs: List<JupyterKernelSpec>?
    get() = _kernelSpecs

  @Volatile
  private var _defaultKernelSpec: JupyterKernelSpec? = null
  override val defaultKernelSpec: JupyterKernelSpec?
    get() = _defaultKernelSpec

  override fun updateKernelSpecs() {
    client.getKernelSpecs().let {
      _kernelSpecs = it
      // If no spec's name matches the server's default, the default becomes null while the list is
      // still set. The default name is fetched again for each element compared.
      _defaultKernelSpec = it.firstOrNull { kernelSpec -> kernelSpec.name == client.getDefaultKernelSpec() }
    }
  }

  override fun dispose() {
    latestStatus = null
  }
}
