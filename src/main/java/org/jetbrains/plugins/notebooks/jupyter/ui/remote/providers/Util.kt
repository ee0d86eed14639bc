/*
 * Helpers for remote Jupyter tree actions: picking the selected remote node out of an action's
 * data context, creating a remote directory, and fetching a file node through the path's contents
 * API. The functions share no state. The two that call the server take the contents API from the
 * path and return null when the path has none. Server errors are either turned into
 * IncorrectOperationException messages or retried once with a more generic model type.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.core.CoreBundle
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.util.NlsSafe
import com.intellij.util.IncorrectOperationException
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.ContentsApiModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.DirectoryModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.FileModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.NotebookModel
import org.jetbrains.plugins.notebooks.jupyter.connections.http.JupyterRestClientErrorResponseException
import org.jetbrains.plugins.notebooks.jupyter.connections.http.JupyterRestClientException
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.SuggestedKind
import org.jetbrains.plugins.notebooks.jupyter.remote.suggestedKind
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.fileContentsApi
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteLoadingNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

/**
 * Returns null for a loading placeholder and for any navigatable that is not a remote node, so
 * callers only get real nodes.
 */
fun DataContext.getRemoteTargetNode(): JupyterRemoteNode? {
  val target = getData(CommonDataKeys.NAVIGATABLE)
  if (target is JupyterRemoteLoadingNode) return null
  return target as? JupyterRemoteNode
}

fun createRemoteDirectory(remoteDirPath: JupyterRemotePath): DirectoryModel? {
  try {
    // Returns null without calling the server when the path has no contents API.
    return remoteDirPath.fileContentsApi?.createDirectory(remoteDirPath.jupyterPath)
  }
  catch (e: JupyterRestClientErrorResponseException) {
    @NlsSafe val message = e.message
    // An error message containing "Not a directory:" becomes the file-already-exists text. Every
    // other error response gets the generic unable-to-create text, both using the full path.
    throw IncorrectOperationException(when {
                                        message?.contains("Not a directory:") == true -> CoreBundle.message("file.already.exists.error", remoteDirPath.fullPath)
                                        else -> JupyterRemoteBundle.message("Jupyter.remote.unable.to.create.target.dir", remoteDirPath.fullPath)
                                      })
  }
}

fun JupyterRemotePath.getFileNodeLookingOnExtension(): ContentsApiModel? {
  val fileContentsApi = fileContentsApi ?: return null
  // The model type requested from the server follows the path's suggested kind.
  val type = when (suggestedKind()) {
    null -> ContentsApiModel::class.java  // Type of element is unknown => we request the API for whatever node type.
    SuggestedKind.NOTEBOOK -> NotebookModel::class.java
    SuggestedKind.FILE -> FileModel::class.java
  }
  return try {
    fileContentsApi.getFileNode(jupyterPath, true, type)
  }
  catch (err: JupyterRestClientException) {
    // Only a 400 on a specific type is retried, once, as the generic model; for example, a
    // NOTEBOOK path answered with 400 is re-requested as ContentsApiModel. A 400 on the generic
    // request, or any other code, is rethrown.
    if (err.code == 400 && type != ContentsApiModel::class.java) {
      // Let's try getting the node as a generic model then.
      fileContentsApi.getFileNode(jupyterPath, true, ContentsApiModel::class.java)
    }
    else throw err  // Can't handle the error here.
  }
}
