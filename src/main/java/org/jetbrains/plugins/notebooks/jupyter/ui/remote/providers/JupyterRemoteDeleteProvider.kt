/*
 * Handles deleting nodes from a remote Jupyter tree. deleteElement asks for confirmation in a
 * Yes/No dialog. It then either removes a whole server connection (an authority) or deletes remote
 * files; for a multi-selection it first drops paths that lie inside another selected folder.
 * canDeleteElement gates the action, and deleteElement's casts depend on that check. The real
 * deletions run in coroutines launched on the application-level scope, with file work on the IO
 * dispatcher.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.CommonBundle
import com.intellij.configurationStore.saveSettings
import com.intellij.execution.ExecutionBundle
import com.intellij.ide.DeleteProvider
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.io.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteCompositeNode
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterRemoteNode

/**
 * The logger is keyed to the DeleteProvider interface, not to this class.
 */
private val LOG: Logger = logger<DeleteProvider>()

class JupyterRemoteDeleteProvider(
    val project: Project,
    val selected: Collection<AbstractTreeNode<*>>
) : DeleteProvider {
    override fun getActionUpdateThread() = ActionUpdateThread.EDT
    override fun deleteElement(dataContext: DataContext) {
        // Shadows the constructor's project, but only the dialogs use it; doDeleteAuthority reads
        // the constructor property instead.
        val project = dataContext.getData(PlatformDataKeys.PROJECT)
        if (selected.size > 1) {
            val answer = Messages.showYesNoDialog(
                project,
                JupyterRemoteBundle.message("Jupyter.remote.remove.multiple.files", selected.size),
                CommonBundle.message("button.delete"),
                Messages.getWarningIcon()
            )
            if (answer == Messages.YES) {
                // canDeleteElement rejects authority nodes in a multi-selection, so only file
                // deletion can happen here.
                getOptimizedDeleteRequest().forEach(this::doDeleteRemoteFile)
            }
        } else {
            // The cast relies on canDeleteElement having accepted only JupyterRemoteNode items. A
            // null name marks the path as a server root (authority).
            val remotePath = (selected.first() as JupyterRemoteNode).remotePath
            val fileName = remotePath.name
            val isDeletingAuthority = fileName == null
            val message = if (isDeletingAuthority) {
                JupyterRemoteBundle.message("Jupyter.remote.remove.connection.confirmation", remotePath.authority)
            } else {
                ExecutionBundle.message("service.view.delete.confirmation", fileName)
            }
            val answer = Messages.showYesNoDialog(project, message, CommonBundle.message("button.delete"), Messages.getWarningIcon())
            if (answer == Messages.YES) {
                if (isDeletingAuthority) {
                    doDeleteAuthority(remotePath)
                } else {
                    doDeleteRemoteFile(remotePath)
                }
            }
        }
    }

    // Drops paths that are already covered by a selected folder
    private fun getOptimizedDeleteRequest(): Collection<JupyterRemotePath> {
        val pathsToRemove = selected.map { (it as JupyterRemoteNode).remotePath }
        LOG.debug("Requested deletion of $pathsToRemove remote files")

        val folders = selected.mapNotNull { it as? JupyterRemoteCompositeNode }.map { it.remotePath }

        // Example: selected /a (folder), /a/b.txt and /c.txt give [/a, /c.txt]. /a/b.txt is
        // dropped because /a contains it, and /a survives because a folder is never compared with
        // itself.
        val optimizedRequest = pathsToRemove.filterTo(ArrayList()) { folders.none { folder -> folder != it && folder contains it } }
        LOG.debug("Delete request optimized to deletion of $optimizedRequest")
        return optimizedRequest
    }

    private infix fun JupyterRemotePath.contains(remotePath: JupyterRemotePath): Boolean {
        // The added "/" stops /ab from counting as inside /a, and removeSuffix keeps a folder path
        // ending in "/" from becoming "//". Example: /a/ contains /a/x because /a/x starts with
        // /a/.
        return remotePath.fullPath == this.fullPath || remotePath.fullPath.startsWith(this.fullPath.removeSuffix("/") + "/")
    }

    override fun canDeleteElement(dataContext: DataContext): Boolean {
        if (selected.size > 1) {
            // Can't simultaneously delete authorities and other files
            if (selected.any { (it as? JupyterRemoteCompositeNode)?.isAuthorityNode == true }) {
                return false
            }
        }
        // Every node must be a JupyterRemoteNode, or the casts in deleteElement and
        // getOptimizedDeleteRequest would throw.
        return selected.all { it is JupyterRemoteNode }
    }

    private fun doDeleteAuthority(remotePath: JupyterRemotePath) {
        if (remotePath.isAuthority) {
            val authority = remotePath.authority
            val connectionSettingsForAuthority = JupyterConnectionParametersSettings.getInstance(project).getConnectionSettingsForAuthority(authority)

            // If no connection settings match the authority, nothing is removed and no message is
            // shown.
            if (connectionSettingsForAuthority != null) {
                if (LOG.isDebugEnabled) { // Avoids building the message when debug logging is off
                    LOG.debug("Deleting remote Jupyter settings for authority \"$authority\"", null)
                }
                JupyterConnectionParametersSettings.getInstance(project).removeRemoteServer(connectionSettingsForAuthority)

                // Settings are saved first, so the removed server is persisted. After that, the
                // local file path that the file system maps this authority to is deleted on the IO
                // dispatcher.
                NotebookDisposable.forApp.launch {
                    ApplicationManager.getApplication().saveSettings(true)
                    withContext(Dispatchers.IO) {
                        FileUtil.delete(JupyterRemoteFileSystem.getInstance().remotePathToLocalFilePath(remotePath))
                    }
                }
            }
        } else {
            // Any path that is not an authority is logged as an error and then raises
            // IllegalStateException.
            LOG.error("$remotePath doesn't look like an authority.")
            throw IllegalStateException(Unit.toString())
        }
    }

    private fun doDeleteRemoteFile(remotePath: JupyterRemotePath) {
        val fs = JupyterRemoteFileSystem.getInstance()
        // The coroutine passes its own scope to deleteFileOnClientAndServer. Each path gets its
        // own launch, so multi-file deletions run independently and are not awaited.
        NotebookDisposable.forApp.launch(Dispatchers.IO) {
            fs.deleteFileOnClientAndServer(this, remotePath)
        }
    }
}
