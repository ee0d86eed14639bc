/*
 * Callbacks for the discovery topic; both default to no-ops, so a listener overrides only what it
 * needs.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterServerDiscoverer.DiscoveredServer

interface JupyterServerListener {
  fun discovered(connections: Set<DiscoveredServer>) {}
  fun shutdown(connections: Set<DiscoveredServer>) {}
}
