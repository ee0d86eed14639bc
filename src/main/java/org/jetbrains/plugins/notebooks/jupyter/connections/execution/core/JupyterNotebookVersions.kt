/*
 * Finds the server's JupyterLab version and API version by querying two endpoints in one coroutine
 * scope. The /api endpoint is fetched in an async child and its JSON "version" field read, while
 * the /lab page is streamed line by line on the IO dispatcher to look for the app name and
 * version. Both results go into the caller's Ref holders instead of being returned.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.util.Version
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.executeAndCheckAsync
import org.jetbrains.plugins.notebooks.jupyter.connections.http.getRequestURI
import java.net.HttpURLConnection

internal suspend fun JupyterClientImpl.collectJupyterNotebookVersions(jupyterLabVersion: Ref.ObjectRef<Version?>, apiVersion: Ref.ObjectRef<Version?>) = coroutineScope {
  val apiVersionAsync = async {
    // Only HTTP 200 is accepted, and a missing "version" field gives null.
    jackson.readTree(httpSession.executeAndCheckAsync(HttpSession.Request(HttpSession.Method.GET, httpSession.getRequestURI("/api"), context = HttpSession.Request.Context(false)), intArrayOf(HttpURLConnection.HTTP_OK))).get("version")?.textValue()
  }

  var isJupyterLab = false
  var notebookVersion: String? = null
  val response = httpSession.executeAsync(HttpSession.Request(HttpSession.Method.GET, httpSession.getRequestURI("/lab"), context = HttpSession.Request.Context(false))).second
  // Scan the /lab page for the JupyterLab app name and its version
  withContext(Dispatchers.IO) {
    response.body.bufferedReader().useLines { lines ->
      for (line in lines) {
        isJupyterLab = isJupyterLab or line.matches(""".*"appName": *"JupyterLab".*""".toRegex())
        if (notebookVersion == null) {
          // Keeps the leading digits and dots, e.g. "3.6.1rc0" yields "3.6.1"; the first matching
          // line wins.
          notebookVersion = """.*"appVersion": *"([0-9.]+)[^"]*".*""".toRegex().matchEntire(line)?.groupValues?.get(1)
        }

        // Reading stops once both facts are found.
        if (notebookVersion != null && isJupyterLab) break
      }
    }
  }

  // A version found on a page that never named JupyterLab is dropped.
  jupyterLabVersion.element = if (isJupyterLab) notebookVersion?.let(Version::parseVersion) else null
  apiVersion.element = apiVersionAsync.await()?.let(Version::parseVersion)
}
