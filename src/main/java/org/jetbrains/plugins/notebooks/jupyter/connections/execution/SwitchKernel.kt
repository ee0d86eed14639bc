/*
 * Switches a file's kernel. It stores the new kernel spec on the notebook model when one exists
 * and waits until the old session is destroyed. It then swaps the file's runtime-settings entry
 * for a pending deferred. That deferred is completed with offline settings that keep the previous
 * connection, or a guessed one when there were none, and the superseded settings are deleted. On
 * failure the pending entry is failed and removed, so its awaiters get the error.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CompletableDeferred
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.editor.getJupyterVirtualFileByOriginalVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

internal suspend fun JupyterRuntimeServiceImpl.doSwitchKernel(file: VirtualFile, kernelSpec: JupyterKernelSpec) {
    // Null when the lookup finds nothing or the file is not backed; then no notebook model is
    // updated.
    val jupyterVirtualFile = getJupyterVirtualFileByOriginalVirtualFile(file)?.let { BackedNotebookVirtualFile.takeIfBacked(it) }
    val originalVirtualFile = file.getOriginalVirtualFile()

    if (jupyterVirtualFile != null) {
        JupyterRuntimeServiceImpl.LOG.debug { "Switching kernel for $file from ${jupyterVirtualFile.notebook.kernelSpec} to $kernelSpec" }
        jupyterVirtualFile.notebook.kernelSpec = kernelSpec
    }

    waitUntilOldSessionDestroyed(originalVirtualFile)
    // The pending deferred is registered before the old settings are awaited, so later lookups wait for the new kernel
    val newSettingsDeferred = CompletableDeferred<JupyterNotebookRuntimeSettings>()
    try {
        // put returns the previous deferred, which is awaited. It is null when the file had no
        // settings yet.
        val oldSettings = runtimeSettingsByFile.put(originalVirtualFile, newSettingsDeferred)?.await()

        JupyterRuntimeServiceImpl.LOG.debug { "Switching kernel for $file: old settings were $oldSettings" }
        val connectionSettings = oldSettings?.connectionSettings
            ?: JupyterConnectionParametersSettings.getInstance(project).guessConnectionSettings(project, file)
        newSettingsDeferred.complete(JupyterNotebookOfflineSettings(connectionSettings, kernelSpec))

        // Deletion happens only after the new deferred has been completed.
        oldSettings?.let { delete(it) }
    }
    catch (e: Throwable) {
        // A pending entry that was never completed is released and dropped from the map.
        if (newSettingsDeferred.completeExceptionally(e)) {
            // Returns false if the deferred was already completed, for example when delete threw.
            // In that case the valid entry stays. The two-argument remove also spares an entry a
            // later switch put in.
            runtimeSettingsByFile.remove(originalVirtualFile, newSettingsDeferred)
        }
        throw e
    }
}
