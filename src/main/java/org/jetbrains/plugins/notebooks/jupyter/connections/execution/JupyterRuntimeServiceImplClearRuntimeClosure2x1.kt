package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.Deferred

/**
 * Remapping function for a map entry: clears it only if it still holds this deletion, so a newer
 * entry installed meanwhile survives.
 */
internal class JupyterRuntimeServiceImplClearRuntimeClosure2x1(private val deleteSessionDeferred: Deferred<Unit>) :
  (VirtualFile, Deferred<Unit>?) -> Deferred<Unit>? {
  override fun invoke(file: VirtualFile, old: Deferred<Unit>?): Deferred<Unit>? =
    when {
      old === deleteSessionDeferred -> null // the entry still holds this deletion, remove it from the map
      else -> old
    }
}
