/*
 * Mutable holder of per-module connection states keyed by string, plus known remote servers.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

data class JupyterConnectionParametersState(
  var moduleParameters: MutableMap<String, ModuleState>? = null,
  var knownRemoteServers: MutableList<ModuleState>? = null,
)
