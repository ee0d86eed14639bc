/*
 * Performs one discovery pass. It gathers the project SDK and the module SDKs and lists running
 * servers for each with both the "notebook" and "server" module arguments. It merges the results
 * into one set, swaps that set into the discoverer's oldDiscoveredServers, and publishes the
 * differences on JUPYTER_SERVER_DISCOVERY_TOPIC: new entries go to discovered and missing ones go
 * to shutdown.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.util.containers.SmartHashSet
import com.jetbrains.python.sdk.pythonSdk
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterServerDiscoverer.DiscoveredServer
import java.nio.charset.Charset

internal class JupyterServerDiscovererDiscoverImplClosure2(
  private val discoverer: JupyterServerDiscoverer,
) : suspend (CoroutineScope) -> Set<DiscoveredServer> {
  override suspend fun invoke(scope: CoroutineScope): Set<DiscoveredServer> {
    // Project SDK plus module SDKs, one per distinct target
    val sdksWithDifferentTargets = sequenceOf(discoverer.project.pythonSdk)
      .plus(ModuleManager.getInstance(discoverer.project).modules.asSequence().map(JupyterServerDiscovererDiscoverImplSdksWithDifferentTargetsClosure2x1))
      .filterNotNull()
      .filter(JupyterServerDiscovererDiscoverImplSdksWithDifferentTargetsClosure2x2)
      .distinctBy(JupyterServerDiscovererDiscoverImplSdksWithDifferentTargetsClosure2x3)
      .toList()

    // A set, so a server reported under both module arguments or by several SDKs is kept once.
    val actualServers = SmartHashSet<DiscoveredServer>()
    for (sdk in sdksWithDifferentTargets) {
      val charset = Charset.defaultCharset()
      val progressIndicator = EmptyProgressIndicator()
      val moduleArguments = listOf("notebook", "server")

      // Both arguments are tried; a failed one contributes an empty list, because
      // getConnectionsData handles the failure.
      for (jupyterModuleArgument in moduleArguments) {
        actualServers += discoverer.getConnectionsData(progressIndicator, sdk, jupyterModuleArgument, charset)
      }
    }

    // Atomic swap, so concurrent passes each compare against a single prior snapshot.
    val oldServers = discoverer.oldDiscoveredServers.getAndSet(actualServers) ?: emptySet()

    val toNotifyAdded = actualServers - oldServers
    if (toNotifyAdded.isNotEmpty()) {
      // syncPublisher calls listeners on this thread, which is the IO dispatcher.
      discoverer.project.messageBus.syncPublisher(JUPYTER_SERVER_DISCOVERY_TOPIC).discovered(toNotifyAdded)
    }

    // Servers present last time but absent now.
    val toNotifyGone = oldServers - actualServers
    if (toNotifyGone.isNotEmpty()) {
      discoverer.project.messageBus.syncPublisher(JUPYTER_SERVER_DISCOVERY_TOPIC).shutdown(toNotifyGone)
    }

    return actualServers
  }
}
