/*
 * Restarts the kernel of a notebook's Jupyter session, clears the file's runtime, asks for a
 * session again, and can then schedule a follow-up action on the EDT. The class is a suspend
 * function value taking a CoroutineScope, so it can be handed directly to a coroutine builder. The
 * follow-up is launched in outerScope, not in the scope passed to invoke. If an IOException
 * escapes and the file maps to remote connection settings, the user is offered removal of that
 * connection. Otherwise the exception is rethrown.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.awt.Component
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.getAnyConnectionSettingsForAuthority
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.suggestRemovingConnection

private val LOG = fileLogger()

/**
 * Restarts [jupyterVirtualFile]'s session.
 */
internal class JupyterRestartKernelActionRestartKernelClosure2x1(
    private val jupyterVirtualFile: VirtualFile,
    private val project: Project,
    private val postActionId: String?,
    private val outerScope: CoroutineScope,
    private val targetComponent: Component?,
    private val e: AnActionEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val jupyterRuntimeService = JupyterRuntimeService.getInstance(project)

            // The current session is fetched, or created if there is none, only so its kernel
            // client can be told to restart.
            val oldSession = jupyterRuntimeService.getOrCreateSession(BackedNotebookVirtualFile(jupyterVirtualFile))
            try {
                oldSession.kernelClient.restart()
            }
            catch (e: Exception) {
                LOG.warn("Failed to restart Jupyter kernel", e)
            }

            // The runtime is cleared before getOrCreateSession is called again, so after this call
            // a session exists for the file once more.
            jupyterRuntimeService.clearRuntime(jupyterVirtualFile)
            jupyterRuntimeService.getOrCreateSession(BackedNotebookVirtualFile(jupyterVirtualFile))
            // A null postActionId means no follow-up. Otherwise the follow-up closure gets the
            // target component, the action id and the original event.
            if (postActionId != null) {
                outerScope.launch(Dispatchers.EDT,
                                  block = JupyterRestartKernelActionRestartKernelClosure2x1x1x2(targetComponent, postActionId, e))
            }

        }
        catch (ioe: IOException) {
            // Settings are null for a file that is not a JupyterRemoteVirtualFile or has no
            // settings for its authority, and then the IOException propagates to the caller.
            val connectionSettings = findConnectionSettings(jupyterVirtualFile) ?: throw ioe
            suggestRemovingConnection(connectionSettings, false)
            LOG.warn("Unexpected exception for ${findConnectionSettings(jupyterVirtualFile)}", ioe)
        }
    }
}

/**
 * Any null along the chain (origin file of another type, no remote path, no authority) yields null
 * rather than throwing.
 */
private fun findConnectionSettings(virtualFile: VirtualFile): ConfiguredServerJupyterModuleConnectionSettings? =
    (getOriginFile(virtualFile) as? JupyterRemoteVirtualFile)
        ?.remotePath
        ?.authority
        ?.let(::getAnyConnectionSettingsForAuthority)
