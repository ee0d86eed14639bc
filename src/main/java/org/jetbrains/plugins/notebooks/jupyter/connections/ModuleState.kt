package org.jetbrains.plugins.notebooks.jupyter.connections

/**
 * The stored connection settings of a module or a known remote server: a managed server's interpreter, port, run
 * configuration and arguments, or a configured server's URL and login.
 */
data class ModuleState(
  var managed: Boolean = false,
  var port: Int? = null,
  var sdkHomePath: String? = null,
  var runConfigurationId: String? = null,
  var sdkName: String? = null,
  var argv: String? = null,
  var environmentVariables: Map<String, String>? = null,
  var urlString: String? = null,
  var token: String? = null,
  var authType: String? = null,
  var authParams: MutableMap<String, String>? = null,
  var isLocal: Boolean? = null,
)
