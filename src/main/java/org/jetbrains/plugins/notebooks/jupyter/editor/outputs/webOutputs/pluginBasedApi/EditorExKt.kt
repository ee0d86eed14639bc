/*
 * Builds the browser URL of the open notebook on a locally managed Jupyter server, for use when
 * the real-Jupyter registry flag is on. It returns null at the first missing piece: the flag is
 * off, there is no project, the runtime is not a managed server session, the auth handler is of
 * another type, or the server path is not local.
 */
@file:JvmName("EditorExKt")

package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.pluginBasedApi

import com.intellij.openapi.editor.Editor
import com.intellij.util.withPath
import com.intellij.util.withQuery
import java.net.URI
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterNotebookAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.ManagedJupyterServerNotebookSessionSettings

internal val Editor.localJupyterWithPluginUrl: URI?
  get() {
    if (!JupyterLabPlugin.pluginBasedJupyterEnabled) return null

    val project = project ?: return null
    val runtime = JupyterRuntimeService.getInstance(project).getRuntime(virtualFile)

    return when(val serverSettings = runtime as? ManagedJupyterServerNotebookSessionSettings) {
        null -> {
            return null
        }
        else -> {
            val serverUrl = serverSettings.session.jupyterServer.connectionParameters.location.uri
            val auth = serverSettings.session.jupyterServer.connectionParameters.authHandler as? JupyterNotebookAuthHandler
                    ?: return null

            val connectionParameters = serverSettings.session.jupyterServer.connectionParameters
            when (val serverPath = connectionParameters.serverPath) {
                is JupyterConnectionParameters.ServerPath.Local -> {
                    // Built from the server URI, with the path /notebooks/ plus the session's path
                    // from root and a token query; a session at dir/a.ipynb with token t gives
                    // .../notebooks/dir/a.ipynb?token=t.
                    val withAuthToken = URI(serverUrl.toString()).withPath("/notebooks/${serverSettings.session.pathFromRoot}").withQuery("token=${auth.token}")
                    withAuthToken
                }

                else -> {
                    null
                }
            }
        }
    }
  }
