/*
 * Implements a Jupyter server client on one HttpSession, which the REST client, the cached file
 * contents API, kernel web socket creation and the version queries all share. Kernel and session
 * calls go through the REST client, and the JSON it returns becomes kernel specs, kernel ids or
 * session data; entries that fail to parse are dropped, logged or turned into exceptions,
 * depending on the call. Server versions come from a getter picked once at construction from the
 * auth handler type. Kernel web socket URIs are built from the server URI by the companion's
 * helper.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Version
import java.net.URI
import java.nio.file.Path
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.apache.http.client.utils.URIBuilder
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelCommunicationClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRestClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.CachingFileContentsApi
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.HttpSessionFileContentsApi
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.TreeCachingFileContentsApi
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.JupyterRestClientErrorResponseException
import org.jetbrains.plugins.notebooks.jupyter.connections.http.executeAndCheckAsync
import org.jetbrains.plugins.notebooks.jupyter.connections.http.getRequestURI
import org.jetbrains.plugins.notebooks.jupyter.connections.http.httpToWs
import org.jetbrains.plugins.notebooks.jupyter.connections.http.resolveURIPath
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpecBase

internal class JupyterClientImpl(
  connectionParameters: JupyterConnectionParameters,
  internal val httpSession: HttpSession
) : JupyterClient {
  /**
   * Base server URI, from which getWebSocketUri derives each kernel's channels URI.
   */
  val uri: URI = connectionParameters.location.uri

  // The way the server version is queried depends on the kind of server we are connected to
  private val serverVersionGetter: suspend () -> Collection<Pair<JupyterClient.VersionKind, Version>> = when (connectionParameters.authHandler) {
    is JupyterNotebookAuthHandler -> { { getJupyterNotebookVersions() } }
    else -> { { emptyList() } }
  }

  private val restClient = JupyterRestClient(httpSession)
  /**
   * The tree caching layer wraps a contents API over the same httpSession, so file requests share
   * that session with the kernel and session calls.
   */
  override val fileContentsApi: CachingFileContentsApi = TreeCachingFileContentsApi(HttpSessionFileContentsApi(httpSession))

  override fun startKernel(project: Project, kernelName: String, notebookPath: Path): JupyterKernelId? {
    // The kernel id is read from the "id" field of the response to the POST; when that field is
    // absent the method returns null instead of throwing.
    val result = restClient.postKernel(kernelName).get("id")
    return result?.asText()?.let(::JupyterKernelId)
  }

  override fun getKernelSpecs(): List<JupyterKernelSpec> {
    val data = restClient.getKernelSpecs()
    // Specs that fromServerJson cannot build are silently dropped, so the list can be shorter than
    // the server's data.
    return data.mapNotNull { JupyterKernelSpecBase.fromServerJson(it) }
  }

  override fun getKernelSpec(kernelName: String): JupyterKernelSpec {
    val data = restClient.getKernelSpec(kernelName)
    // Unlike getKernelSpecs, a spec that fails to parse here throws an IllegalStateException with
    // no message.
    return JupyterKernelSpecBase.fromServerJson(data) ?: throw IllegalStateException()
  }

  override fun getDefaultKernelSpec(): String? {
    return restClient.getDefaultKernelSpec()
  }

  override suspend fun listSessionsAsync(context: HttpSession.Request.Context): List<JupyterSessionData> {
    val messages = restClient.getSessionsAsync(context)
    // Sessions that parseJupyterSessionData rejects are skipped; each rejection is only logged at
    // debug level.
    return messages.mapNotNull {
      parseJupyterSessionData(it)
    }
  }

  override fun createSession(
    project: Project,
    kernelName: String,
    notebookPath: String
  ): JupyterSessionData {
    // The !! makes a response that fails to parse throw a NullPointerException instead of
    // returning null.
    return restClient.postSession(
      kernelName = kernelName,
      notebookPath = notebookPath
    ).let { parseJupyterSessionData(it) }!!
  }

  override fun deleteSession(sessionId: JupyterNotebookSessionId) {
    return restClient.deleteSession(sessionId)
  }

  override fun interrupt(kernelId: JupyterKernelId) {
    restClient.interruptKernel(kernelId)
  }

  override fun restart(kernelId: JupyterKernelId) {
    restClient.restartKernel(kernelId)
  }

  @Throws(JupyterRestClientErrorResponseException::class)
  override fun createWebSocketClientForKernel(
    kernelId: JupyterKernelId,
    sessionId: JupyterNotebookSessionId,
    onMessage: (JupyterMessage) -> Unit
  ): JupyterKernelCommunicationClient {
    val wsUri = getWebSocketUri(uri, kernelId)
    val request = HttpSession.Request(HttpSession.Method.GET, wsUri)
    // runBlocking blocks the calling thread until the socket client is created.
    val (_, response) = runBlocking { httpSession.createWebSocketClient(request, onMessage) }
    // A null body means no socket client was made; the response status code is carried in the
    // thrown exception.
    return response.body ?: throw JupyterRestClientErrorResponseException(response.statusCode, "Failed to create a web socket", null, request, response)
  }

  /**
   * Only a JupyterNotebookAuthHandler connection queries the notebook versions; any other handler
   * yields an empty list.
   */
  override suspend fun getServerVersions(): Iterable<Pair<JupyterClient.VersionKind, Version>> =
    serverVersionGetter()

  /**
   * All of "id" (text), "kernel" (object with text "id") and "path" (text) must be present. For
   * example, {"id":"s1","kernel":{"id":"k1"},"path":"a.ipynb"} gives session s1, kernel k1, path
   * a.ipynb, while a textual "kernel" yields null. LOG.debug returns Unit, so the trailing let
   * turns the failure into null.
   */
  private fun parseJupyterSessionData(data: ObjectNode): JupyterSessionData? =
    data["id"]?.takeIf { it.isTextual }?.asText()?.let { sessionId ->
      data["kernel"]?.takeIf { it.isObject }?.get("id")?.takeIf { it.isTextual }?.asText()?.let { kernelId ->
        data["path"]?.takeIf { it.isTextual }?.asText()?.let { path ->
          JupyterSessionData(JupyterNotebookSessionId(sessionId), JupyterKernelId(kernelId), path)
        }
      }
    } ?: LOG.debug("Failed to parse a session in $this: $data").let { null }

  // The JupyterLab version is preferred over the version reported by the notebook API
  internal suspend fun getJupyterNotebookVersions(): Collection<Pair<JupyterClient.VersionKind, Version>> {
    // The two refs act as out-parameters that the collector fills in.
    val jupyterNotebookVersion = Ref.ObjectRef<Version?>()
    val jupyterLabVersion = Ref.ObjectRef<Version?>()

    collectJupyterNotebookVersions(jupyterLabVersion, jupyterNotebookVersion)

    // At most one pair is returned: if both versions are found only the Lab pair is kept, if only
    // a notebook version such as 6.5 is found the result is [Notebook to 6.5], and if neither is
    // found the list is empty.
    return (jupyterLabVersion.element?.let { listOf(JupyterClient.VersionKind.Lab to it) }
      ?: jupyterNotebookVersion.element?.let { listOf(JupyterClient.VersionKind.Notebook to it) }
      ?: listOf())
  }

  internal suspend fun getJupyterHubVersions(): Collection<Pair<JupyterClient.VersionKind, Version>> {
    // Any status other than 200 fails inside executeAndCheckAsync instead of reaching the JSON
    // parsing.
    val response = httpSession.executeAndCheckAsync(HttpSession.Request(HttpSession.Method.GET, httpSession.getRequestURI("/hub/api"), context = HttpSession.Request.Context(false)), intArrayOf(200))

    // A missing or non-text "version" field returns an empty list without querying the notebook
    // versions.
    val version = jackson.readTree(response).get("version")?.textValue() ?: return listOf()

    // An unparseable version string likewise ends with an empty list, for example [Hub to 4.0, Lab
    // to 3.6] is only produced when both steps succeed.
    val hubVersion = Version.parseVersion(version) ?: return listOf()

    // The hub version comes first, followed by the versions of the notebook server behind it
    return listOf(JupyterClient.VersionKind.Hub to hubVersion) + getJupyterNotebookVersions()
  }

  companion object {
    private val LOG = logger<JupyterClientImpl>()

    fun getWebSocketUri(uri: URI, kernelId: JupyterKernelId): URI {
      // The builder starts from the converted server URI and replaces only its path, so host and
      // port carry over; the kernel id is inserted into the channels path.
      return URIBuilder(uri.httpToWs())
        .setPath(uri.path.resolveURIPath("/api/kernels/${kernelId.id}/channels"))
        .build()
    }
  }
}
