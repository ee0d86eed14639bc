/*
 * Wraps one execution as a suspend function of a coroutine scope; invoking it destroys that
 * execution's process.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import kotlinx.coroutines.CoroutineScope

internal class JupyterServerServiceViaRunConfigurationsMyModuleListenerBeforeModuleRemovedClosure(
  private val executionToDestroy: JupyterExecution
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    executionToDestroy.destroyProcess()
  }
}
