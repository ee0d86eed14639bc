/*
 * Transforms the state when a managed server starts: it maps the given directory to the
 * connection's location and records the execution under that directory. The result is stored in
 * newRef, so the caller can read it after the atomic update.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference
import java.util.function.UnaryOperator
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterRunningServersDirectoryMapper.State
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerExecution

internal class JupyterRunningServersDirectoryMapperOwnListenerManagedServerStartedInlinedUpdateAndNotifyClosure(
  private val newRef: AtomicReference<State?>,
  private val path: Path,
  private val connectionParameters: JupyterConnectionParameters,
  private val jupyterServerExecution: JupyterServerExecution
) : UnaryOperator<State> {
  override fun apply(old: State): State {
    val newLocationByDirectory = old.locationByDirectory.plus(path, connectionParameters.location)
    val newDirectoryByExecution = old.directoryByExecution.plus(jupyterServerExecution, path)

    val newState = State(
      newLocationByDirectory,
      newDirectoryByExecution
    )
    // newRef is overwritten on every call, so if the atomic update reapplies this operator under
    // contention, newRef holds the state from the final, successful call.
    newRef.set(newState)
    return newRef.get() ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")
  }
}
