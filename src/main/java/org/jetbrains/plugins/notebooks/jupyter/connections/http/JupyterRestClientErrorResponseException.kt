/*
 * Jupyter REST error that adds an optional traceback string, while the remaining arguments pass
 * straight to JupyterRestClientException.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

class JupyterRestClientErrorResponseException(
    code: Int,
    message: String,
    val traceback: String?,
    request: HttpSession.Request?,
    response: HttpSession.Response<*>?,
    responseContent: String? = null
) : JupyterRestClientException(code, message, request, response, responseContent)
