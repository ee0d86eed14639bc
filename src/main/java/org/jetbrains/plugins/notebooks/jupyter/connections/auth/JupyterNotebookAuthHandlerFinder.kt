/*
 * Inspects the HTML body a server returned and, if it looks like a Jupyter Notebook login form or
 * rendered file tree, pairs a new notebook auth handler with the server's base URI. The handler
 * keeps any token found in the request URI's query. The returned URI has that token removed and
 * its path replaced by the base path taken from the page. The result is null when neither pattern
 * matches.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.openapi.diagnostic.Logger
import java.io.ByteArrayInputStream
import java.net.URI
import java.nio.charset.StandardCharsets
import org.apache.http.client.utils.URIBuilder
import org.apache.http.client.utils.URLEncodedUtils
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession

/**
 * Recognizes a Jupyter Notebook server by the HTML it returns and creates a [JupyterNotebookAuthHandler] for it.
 */
class JupyterNotebookAuthHandlerFinder : JupyterAuthHandlerFinder {
  override fun find(uri: URI, response: HttpSession.Response<ByteArrayInputStream>): Pair<JupyterNotebookAuthHandler, URI>? {
    val fixedUri = removeTokenFromQuery(uri)
    // The whole body is read into memory and decoded as UTF-8, Kotlin's default for reader().
    val contents = response.body.reader().readText()

    val tokenFromUrl = Utils.getToken(uri)
    if (tokenFromUrl != null && LOG.isDebugEnabled) LOG.debug("URI $uri has a token, it will be remembered if the server looks like Jupyter Notebook")

    // Captures the form action's text before "/login?", e.g. action="/user/x/login?next=" gives
    // "/user/x", while a server at the root gives an empty path.
    val pathFromLoginForm = "<form action=\"([^\"]*?)/login[?]".toRegex().find(contents)?.groups?.get(1)?.value
    if (pathFromLoginForm != null) {
      if (LOG.isDebugEnabled) LOG.debug("URI $uri has HTML code that looks like a Jupyter Notebook login form")
      return JupyterNotebookAuthHandler(tokenFromUrl) to URIBuilder(fixedUri).setPath(pathFromLoginForm).build()
    }

    if (contents.contains("<div id=\"ipython_notebook\"")) {
      // Trailing slashes are trimmed, so data-base-url="/" yields an empty path and "/lab/" yields
      // "/lab".
      val path = "data-base-url=\"(/[^\"]*)\"".toRegex().find(contents)?.groups?.get(1)?.value?.trimEnd('/')
      if (path != null) {
        if (LOG.isDebugEnabled) LOG.debug("URI $uri has HTML code that looks like a rendered file tree")
        return JupyterNotebookAuthHandler(tokenFromUrl) to URIBuilder(fixedUri).setPath(path).build()
      }
    }

    return null
  }

  object Utils {
    private val LOG = Logger.getInstance(JupyterNotebookAuthHandlerFinder::class.java)

    /**
     * Finds the first query parameter whose name is "token" in any letter case, tolerating a
     * leading '?'. Returns null when there is no query or no such parameter.
     */
    @JvmStatic
    internal fun getToken(uri: URI): String? =
      uri.query
        ?.trimStart('?')
        ?.let { URLEncodedUtils.parse(it, StandardCharsets.UTF_8) }
        ?.firstOrNull { it.name.lowercase() == "token" }
        ?.value
  }
}
