/*
 * Wraps a host and common name callback so its boolean answer becomes a ConfirmationHandlerResult.
 * The result's second argument is always false.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

internal class HostKeyConfirmationHandler(private val handler: (String, String) -> Boolean) : (String, String) -> JupyterSSLWrapper.ConfirmationHandlerResult {
    override fun invoke(host: String, commonName: String): JupyterSSLWrapper.ConfirmationHandlerResult {
        return JupyterSSLWrapper.ConfirmationHandlerResult(handler(host, commonName), false)
    }
}
