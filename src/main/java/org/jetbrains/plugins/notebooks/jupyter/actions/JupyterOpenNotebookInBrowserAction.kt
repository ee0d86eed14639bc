/*
 * Opens the current notebook in a web browser through its Jupyter server. For a remote notebook,
 * the base URI comes from the connection settings stored for the file's authority. For a local
 * notebook, it comes from the connection parameters of the running session's server. In both cases
 * the notebook path is appended under "/notebooks/", and the auth handler turns the result into a
 * shareable URL before the browser opens it.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.apache.http.client.utils.URIBuilder
import org.jetbrains.plugins.notebooks.core.impl.file.originFile
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile
import java.lang.invoke.MethodHandles
import java.net.URI

class JupyterOpenNotebookInBrowserAction : JupyterEditorActionBase() {

  companion object {
    private val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
  }

  override fun update(event: AnActionEvent) {
    // Without a project or notebook file, this returns before touching the presentation or calling
    // super.update.
    val project = event.dataContext.getData(PlatformDataKeys.PROJECT) ?: return
    val notebookFile = event.getNotebookFile() ?: return
    // Remote files are enabled even with no session; local files need a running session.
    event.presentation.isEnabled = notebookFile.isRemote() || JupyterRuntimeService.getInstance(project).getSession(
      notebookFile
    ) != null
    super.update(event)
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.dataContext.getData(PlatformDataKeys.PROJECT) ?: return
    val notebookFile = e.getNotebookFile() ?: return
    val uri = if (notebookFile.isRemote()) {
      // A non-local origin is expected to be a JupyterRemoteVirtualFile; any other type makes this
      // cast throw.
      val jupyterFile = notebookFile.originFile as JupyterRemoteVirtualFile
      val remotePath = jupyterFile.remotePath
      val connectionSettings =
        JupyterConnectionParametersSettings.getInstance(project).getConnectionSettingsForAuthority(
          remotePath.authority)
      // With no settings for the authority, uri stays null and nothing is opened.
      connectionSettings?.run {
        authHandler.shareableUrl(appendNotebookPath(uri, remotePath.jupyterPath))
      }
    }
    else {
      val jupyterSession = JupyterRuntimeService.getInstance(project).getSession(notebookFile)
      if (jupyterSession == null) {
        LOG.warn("Can't open a notebook since no session is running")
        return
      }
      with(jupyterSession.jupyterServer.connectionParameters) {
        // A null auth handler also leaves uri null, so no browser is opened.
        authHandler?.shareableUrl(
          appendNotebookPath(location.uri,
                             jupyterSession.pathFromRoot)
        )
      }
    }
    uri?.let { BrowserUtil.open(it.toASCIIString()) }
  }
  
  private fun appendNotebookPath(uri: URI, suffix: String): URI {
    // Trimming avoids a double slash: base path "/base/" with suffix "dir/a.ipynb" becomes
    // "/base/notebooks/dir/a.ipynb"; host, port and query are kept by URIBuilder.
    return URIBuilder(uri).setPath("${uri.path.trimEnd('/')}/notebooks/$suffix").build()
  }

  private fun VirtualFile.isRemote() = !originFile.isInLocalFileSystem


}
