/*
 * Recognises a JupyterLab server from an HTML page it returned. It reads the JSON config embedded
 * in that page and, if the config names JupyterLab, returns a token-based notebook auth handler
 * paired with the server's base URI; any mismatch returns null.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.openapi.diagnostic.Logger
import org.apache.http.client.utils.URIBuilder
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jsoup.Jsoup
import java.io.ByteArrayInputStream
import java.net.URI

class JupyterLabAuthHandlerFinder : JupyterAuthHandlerFinder {

  override fun find(uri: URI, response: HttpSession.Response<ByteArrayInputStream>): Pair<JupyterAuthHandler, URI>? {
    // The request URI is the base for resolving relative links; a null charset lets Jsoup detect
    // the encoding from the page.
    val document = Jsoup.parse(response.body, null, uri.toASCIIString())

    // JupyterLab embeds its configuration as JSON inside a <script id="jupyter-config-data"> element
    val jupyterConfigData = document
                              .getElementById("jupyter-config-data")
                              ?.takeIf { it.tagName() == "script" }
                              ?.data()
                              ?.let { runCatching { jackson.readTree(it) }.getOrNull() }
                            ?: return null

    val appName = jupyterConfigData["appName"]
    // textValue() is null for non-text nodes, so a missing or non-string appName also rejects the
    // page.
    if (appName?.textValue() != "JupyterLab") return null

    if (LOG.isDebugEnabled) {
      LOG.debug("Found Jupyter config data in the response from $uri")
    }

    val baseUrl = jupyterConfigData["baseUrl"]
                    ?.textValue()
                  ?: return null

    // The token is read from the original request URI, before the query is dropped below.
    val token = JupyterNotebookAuthHandlerFinder.Utils.getToken(uri)

    // Keeps the scheme, host and port, replaces the path with baseUrl minus its leading slashes,
    // and drops the query and fragment.
    val newUri = URIBuilder(uri)
      .setPath(baseUrl.trimStart('/'))
      .setCustomQuery(null)
      .setFragment(null)
      .build()

    return JupyterNotebookAuthHandler(token) to newUri
  }

  companion object {

    private val LOG = Logger.getInstance(JupyterLabAuthHandlerFinder::class.java)
  }
}
