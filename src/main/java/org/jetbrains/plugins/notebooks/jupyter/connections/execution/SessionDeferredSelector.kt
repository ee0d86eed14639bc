/*
 * Remapping function that clears a file's entry only when it still holds this exact deferred,
 * compared by identity, and otherwise keeps whatever value is there.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.Deferred

private class SessionDeferredSelector(private val deferred: Deferred<Unit>)
    : (VirtualFile, Deferred<Unit>?) -> Deferred<Unit>? {
    override fun invoke(file: VirtualFile, old: Deferred<Unit>?) = if (deferred === old) null else old
}
