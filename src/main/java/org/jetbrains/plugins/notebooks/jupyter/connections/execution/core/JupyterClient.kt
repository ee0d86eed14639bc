/*
 * Declares what a client can do against a Jupyter server: discover versions, read kernel specs,
 * control kernels and sessions, reach file contents, and open a message channel for a kernel. Most
 * calls block the caller. Version lookup and session listing are suspend functions, and
 * listSessions wraps the async form for blocking callers.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Version
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelCommunicationClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.CachingFileContentsApi
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.JupyterRestClientErrorResponseException
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

interface JupyterClient {
  /**
   * Returns pairs rather than a map, so a server can report versions for several components, each
   * tagged with a VersionKind.
   */
  suspend fun getServerVersions(): Iterable<Pair<VersionKind, Version>>

  // Kernel Specs API

  fun getKernelSpecs(): List<JupyterKernelSpec>
  fun getKernelSpec(kernelName: String): JupyterKernelSpec
  /**
   * The result is nullable, because the server may name no default kernel spec.
   */
  fun getDefaultKernelSpec(): String?

  // Kernel API

  fun startKernel(project: Project, kernelName: String, notebookPath: Path): JupyterKernelId?

  fun interrupt(kernelId: JupyterKernelId)
  fun restart(kernelId: JupyterKernelId)

  // Sessions API
  suspend fun listSessionsAsync(context: HttpSession.Request.Context = HttpSession.Request.Context()): List<JupyterSessionData>

  /**
   * runBlocking holds the calling thread until listSessionsAsync finishes. Avoid it on threads
   * that must stay responsive and inside coroutines, where the suspend form fits.
   */
  fun listSessions(context: HttpSession.Request.Context = HttpSession.Request.Context()): List<JupyterSessionData> {
    return runBlocking { listSessionsAsync(context) }
  }

  fun createSession(project: Project, kernelName: String, notebookPath: String): JupyterSessionData

  fun deleteSession(sessionId: JupyterNotebookSessionId)

  // Contents API
  val fileContentsApi: CachingFileContentsApi

  // Client
  @Throws(JupyterRestClientErrorResponseException::class)
  fun createWebSocketClientForKernel(kernelId: JupyterKernelId, sessionId: JupyterNotebookSessionId, onMessage: (JupyterMessage) -> Unit): JupyterKernelCommunicationClient

  /**
   * Names the server component that each entry from getServerVersions describes.
   */
  enum class VersionKind {
    Hub,
    Lab,
    Notebook
  }
}
