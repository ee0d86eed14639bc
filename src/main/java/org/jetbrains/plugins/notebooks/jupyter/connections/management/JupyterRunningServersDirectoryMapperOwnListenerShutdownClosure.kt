/*
 * Removes the location recorded for a shut-down server's local directory from the project's mapper
 * state. If that map changed, it publishes the old and new directory key sets on the message bus.
 * Targeted server paths are ignored. The computed state is captured from inside the getAndUpdate
 * lambda into a local variable, because getAndUpdate returns only the previous state.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterRunningServersDirectoryMapper.State

/**
 * Updates [JupyterRunningServersDirectoryMapper.State.locationByDirectory] map.
 */
internal class JupyterRunningServersDirectoryMapperOwnListenerShutdownClosure(
  private val shutdownServer: JupyterServerDiscoverer.DiscoveredServer,
  private val ownListener: JupyterRunningServersDirectoryMapper.OwnListener,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    when (val p = shutdownServer.serverPath) {
      is JupyterConnectionParameters.ServerPath.Local -> {
        val path = p.path
        val mapper = JupyterRunningServersDirectoryMapper.instance(ownListener.project)
        var newState: State? = null
        // The lambda may run more than once under contention, and newState is reassigned on each
        // run, so it ends up holding the state that was actually stored.
        val oldState = mapper.state.getAndUpdate { old ->
          val oldLocation = old.locationByDirectory[path]

          newState = if (oldLocation != null) {
            val newLocationByDirectory = old.locationByDirectory - path
            old.copy(locationByDirectory = newLocationByDirectory)
          }
          else {
            // A directory with no recorded location keeps the old state, so no event is published.
            old
          }
          newState ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")
        }

        if (oldState.locationByDirectory != newState?.locationByDirectory ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")) {
          val listener = mapper.project.messageBus.syncPublisher(JupyterRunningServersDirectoryMapper.TOPIC)
          listener.connectionParametersByDirectoryChanged(
            oldState.locationByDirectory.keys,
            newState?.locationByDirectory?.keys ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")
          )
        }
      }
      is JupyterConnectionParameters.ServerPath.Targeted -> {}
    }
  }
}
