/*
 * Acts as the UnaryOperator that getAndUpdate applies to merge one discovered server into the
 * directory map, storing its result in newRef for the caller's change check. It sets retry when
 * the directory already maps to a different URL.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference
import java.util.function.UnaryOperator
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

internal class JupyterRunningServersDirectoryMapperOwnListenerDiscoveredInvokeSuspendInlinedUpdateAndNotifyClosure1x1(
  private val newRef: AtomicReference<JupyterRunningServersDirectoryMapper.State?>,
  private val path: Path,
  private val location: JupyterConnectionParameters.Location,
  private val discoveredServer: JupyterServerDiscoverer.DiscoveredServer,
  private val retry: AtomicReference<Boolean?>
) : UnaryOperator<JupyterRunningServersDirectoryMapper.State> {
  /**
   * Covers three cases: no entry, an entry with another URL, or an entry with the same URL.
   */
  override fun apply(oldState: JupyterRunningServersDirectoryMapper.State): JupyterRunningServersDirectoryMapper.State {
    val oldLocation = oldState.locationByDirectory[path]?.uri
    newRef.set(if (oldLocation == null) {
      oldState.copy(locationByDirectory = oldState.locationByDirectory.plus(path, location))
    } else if (oldLocation != discoveredServer.targetUri) {
      JupyterRunningServersDirectoryMapper.LOG.info(
        "Server running on " + path + " changed URL: "
        + oldState.locationByDirectory[path].toString() + " -> " + location
      )
      // The conflicting entry is removed instead of replaced, and retry tells the caller that the
      // new location has not been added.
      retry.set(true)
      oldState.copy(locationByDirectory = oldState.locationByDirectory.minus(path))
    } else {
      // Returning the same instance leaves the map equal, so the caller publishes no change.
      oldState
    })
    // Returns exactly the value stored in newRef, so the caller reads the same state that this
    // attempt produced.
    return newRef.get() ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")
  }
}
