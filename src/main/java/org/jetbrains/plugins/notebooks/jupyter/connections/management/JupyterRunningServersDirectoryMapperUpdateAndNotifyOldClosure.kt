/*
 * Adapts a plain state function into a UnaryOperator for an atomic update. The function's result
 * is recorded in newRef, so the caller can read the new state even though the update itself
 * returns the old one.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import java.util.concurrent.atomic.AtomicReference
import java.util.function.UnaryOperator
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterRunningServersDirectoryMapper.State

internal class JupyterRunningServersDirectoryMapperUpdateAndNotifyOldClosure(
  private val newRef: AtomicReference<State?>,
  private val block: (State) -> State,
) : UnaryOperator<State> {
  override fun apply(old: State): State {
    newRef.set(block(old))
    return newRef.get() ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")
  }
}
