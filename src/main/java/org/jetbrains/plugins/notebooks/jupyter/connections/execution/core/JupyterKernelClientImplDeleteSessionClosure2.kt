/*
 * A stateless single-instance function that closes the communication client passed to it and
 * returns nothing.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelCommunicationClient

/**
 * Reference to [JupyterKernelCommunicationClient.close].
 */
internal object JupyterKernelClientImplDeleteSessionClosure2: (JupyterKernelCommunicationClient) -> Unit {
  override fun invoke(client: JupyterKernelCommunicationClient) {
    client.close()
  }
}
