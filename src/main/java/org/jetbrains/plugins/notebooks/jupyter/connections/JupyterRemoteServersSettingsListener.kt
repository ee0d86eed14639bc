/*
 * A single-method callback that receives the remote-server settings maps from before and after a
 * change.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

fun interface JupyterRemoteServersSettingsListener {
  fun changed(
    oldSettings: Map<String, ConfiguredServerJupyterModuleConnectionSettings>,
    newSettings: Map<String, ConfiguredServerJupyterModuleConnectionSettings>
  )
}
