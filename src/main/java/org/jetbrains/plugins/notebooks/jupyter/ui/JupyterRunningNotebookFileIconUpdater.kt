/*
 * Listens for notebook sessions starting and stopping, and tells the IDE that the notebook file's
 * appearance changed, so its icon can be refreshed. The file is resolved under the root that the
 * tracker keeps for the connection's URI. The local file system is tried first, then the remote
 * Jupyter file system.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui

import com.intellij.ide.ui.VirtualFileAppearanceListener
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.InvalidPathException
import java.nio.file.Paths
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.execution.JupyterRunningNotebookTracker
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem

private class JupyterRunningNotebookFileIconUpdater : JupyterRunningNotebookTracker.Listener {
  override fun sessionStarted(connParameters: JupyterConnectionParameters, path: String) = updateIcon(connParameters, path)

  override fun sessionStopped(connParameters: JupyterConnectionParameters, path: String) = updateIcon(connParameters, path)

  private fun updateIcon(connParameters: JupyterConnectionParameters, path: String) {
    // Nothing happens when the tracker has no root for this server or when the root has no path.
    val root = JupyterRunningNotebookTracker.getInstance().getRoot(connParameters.location.uri) ?: return
    val basePath = root.path ?: return

    val file = findLocalNotebookFile(basePath, path) ?: JupyterRemoteFileSystem.getInstance().findFileByPath("${basePath}/${path}")

    // The appearance event is fired later on the UI thread, and only when a file was found.
    file?.let { invokeLater { VirtualFileAppearanceListener.fireVirtualFileAppearanceChanged(it) } }
  }

  private fun findLocalNotebookFile(basePath: String, path: String) = try {
    VfsUtil.findFile(Paths.get(basePath, path), /* refreshIfNeeded = */ true)
  }
  catch (e: InvalidPathException) {
    null
  }
}
