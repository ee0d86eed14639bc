/*
 * Adapts the discoverer's discoverImpl into the suspend function that the scheduler runs.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterServerDiscoverer.DiscoveredServer

internal class JupyterServerDiscovererSchedulerClosure(
  private val receiver: JupyterServerDiscoverer,
) : suspend () -> Collection<DiscoveredServer> {
  override suspend fun invoke(): Collection<DiscoveredServer> = receiver.discoverImpl()
}
