/*
 * Reacts to a discovered Jupyter server that has a local path by recording its direct target URI
 * as the location for that directory in the project's mapper state. When the directory map
 * changed, it publishes the old and new directory key sets on the message bus. Targeted server
 * paths are ignored. The state change is handed to an update closure, and the state that closure
 * computes is read back from newRef.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterRunningServersDirectoryMapper.State

/**
 * Updates [JupyterRunningServersDirectoryMapper.State.locationByDirectory] map.
 */
internal class JupyterRunningServersDirectoryMapperOwnListenerDiscoveredClosure(
  private val discoveredServer: JupyterServerDiscoverer.DiscoveredServer,
  private val ownListener: JupyterRunningServersDirectoryMapper.OwnListener,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    when (val p = discoveredServer.serverPath) {
      is JupyterConnectionParameters.ServerPath.Local -> {
        val path = p.path
        val location: JupyterConnectionParameters.Location = JupyterConnectionParameters.Location.Direct(discoveredServer.targetUri)

        // The updater sets the flag when another update round is needed
        do {
          // Reset to false at the start of each round, so only the latest update decides whether
          // the loop runs again.
          val retry = AtomicReference<Boolean?>(false)
          val mapper = JupyterRunningServersDirectoryMapper.instance(ownListener.project)
          val server = discoveredServer
          val newRef = AtomicReference<State?>()
          // getAndUpdate yields the prior state, so the state that was stored has to be read back
          // through newRef.
          val oldState = mapper.state.getAndUpdate(
            JupyterRunningServersDirectoryMapperOwnListenerDiscoveredInvokeSuspendInlinedUpdateAndNotifyClosure1x1(newRef, path, location, server, retry)
          )

          val newState = newRef.get() ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")
          // If the map is equal before and after, nothing is published.
          if (oldState.locationByDirectory != newState.locationByDirectory) {
            val listener = mapper.project.messageBus.syncPublisher(JupyterRunningServersDirectoryMapper.TOPIC)
            listener.connectionParametersByDirectoryChanged(
              oldState.locationByDirectory.keys,
              (newRef.get() ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")).locationByDirectory.keys
            )
          }
        } while (retry.get() == true)
      }
      is JupyterConnectionParameters.ServerPath.Targeted -> {}
    }
  }
}
