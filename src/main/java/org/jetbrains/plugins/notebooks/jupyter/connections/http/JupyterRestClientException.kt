/*
 * Open base for Jupyter REST client errors that keeps the HTTP status code and turns the request,
 * response and content into diagnostic attachments through unhandledResponseErrorAttachments.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments

open class JupyterRestClientException(
  val code: Int,
  message: String,
  request: HttpSession.Request?,
  response: HttpSession.Response<*>?,
  responseContent: String? = null
) : RuntimeExceptionWithAttachments(message, *unhandledResponseErrorAttachments(request, response, responseContent))
