package org.jetbrains.plugins.notebooks.jupyter.connections

/** The first kind of managed server: the interpreter home to run it with and its port (both optional). */
data class LegacyManagedServerJupyterModuleConnectionSettings(
  val sdkHomePath: String? = null,
  val port: Int? = null,
) : ClassicManagedServerJupyterModuleConnectionSettings {
  /** The arguments of `jupyter notebook` that these settings add: the port, when one is set. */
  fun commandLineParameters(): List<String> = listOfNotNull(port?.let { "--port=$it" })
}
