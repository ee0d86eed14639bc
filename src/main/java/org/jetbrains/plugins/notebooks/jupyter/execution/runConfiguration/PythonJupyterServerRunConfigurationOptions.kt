/*
 * Stores Python-specific server options: whether to use an SDK (default true) and its name.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

class PythonJupyterServerRunConfigurationOptions : AbstractJupyterServerRunConfigurationOptions() {
  var useSdk by property(true)
  var sdkName by string()
}
