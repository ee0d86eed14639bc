/*
 * Returns the settings cast to ConfiguredServerJupyterModuleConnectionSettings, or null when they
 * are another kind.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

internal object StateServiceBaseLoadStateRemoteConfigurationsClosure2 : (JupyterModuleConnectionSettings) -> ConfiguredServerJupyterModuleConnectionSettings? {
  override fun invoke(it: JupyterModuleConnectionSettings) = it as? ConfiguredServerJupyterModuleConnectionSettings
}
