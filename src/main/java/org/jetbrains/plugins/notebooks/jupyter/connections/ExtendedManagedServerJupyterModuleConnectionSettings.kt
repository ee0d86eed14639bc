/*
 * Settings for a managed Jupyter server: the launch arguments (DEFAULT_ARGV by default), extra
 * environment variables (none by default) and an SDK name.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

data class ExtendedManagedServerJupyterModuleConnectionSettings(
  val argv: String = DEFAULT_ARGV,
  val environmentVariables: Map<String, String> = emptyMap(),
  val sdkName: String = "",
) : ClassicManagedServerJupyterModuleConnectionSettings {
  companion object {
    const val DEFAULT_ARGV = "notebook --no-browser"
  }
}
