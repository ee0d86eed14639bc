/*
 * Chooses the value that a file's settings entry should hold when a new session creation starts.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.Deferred

/**
 * When no entry exists, or the entry still holds oldSettingsDeferred, the new creationDeferred
 * takes its place. The check uses identity, so an equal but different deferred is not replaced.
 */
internal class JupyterRuntimeServiceImplGetOrCreateSessionImplReplacedDeferredClosure(
  private val oldSettingsDeferred: Deferred<JupyterNotebookRuntimeSettings>,
  private val creationDeferred: Deferred<JupyterNotebookRuntimeSettings>,
) : (VirtualFile, Deferred<JupyterNotebookRuntimeSettings>?) -> Deferred<JupyterNotebookRuntimeSettings>? {
  // An entry that was already replaced by someone else is kept as it is
  override fun invoke(file: VirtualFile, old: Deferred<JupyterNotebookRuntimeSettings>?): Deferred<JupyterNotebookRuntimeSettings>? =
    if (old == null || old === oldSettingsDeferred) creationDeferred else old
}
