/*
 * Transforms the state when a managed server stops: it finds the directory the execution was
 * registered under and drops both the execution entry and that directory's location, then exposes
 * the result through newRef.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import java.util.concurrent.atomic.AtomicReference
import java.util.function.UnaryOperator
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterRunningServersDirectoryMapper.State
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerExecution

internal class JupyterRunningServersDirectoryMapperOwnListenerManagedServerStoppedInlinedUpdateAndNotifyClosure(
  private val newRef: AtomicReference<State?>,
  private val jupyterServerExecution: JupyterServerExecution
) : UnaryOperator<State> {
  override fun apply(old: State): State {
    val path = old.directoryByExecution[jupyterServerExecution]
    val newState = if (path != null) {
      val newDirectoryByExecution = old.directoryByExecution - jupyterServerExecution
      val newLocationByDirectory = old.locationByDirectory - path

      State(
        newLocationByDirectory,
        newDirectoryByExecution
      )
    }
    else {
      // An unknown execution leaves the state untouched, and the same instance is returned, so
      // callers that compare the old and new maps see no change.
      old
    }
    newRef.set(newState)
    return newRef.get() ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")
  }
}
