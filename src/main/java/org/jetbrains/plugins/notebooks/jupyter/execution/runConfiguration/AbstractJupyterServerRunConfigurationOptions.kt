/*
 * Persisted options for a Jupyter server run configuration: command-line arguments with a
 * no-browser, debug-logging default, the Jupyter executable path, and environment variables.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.execution.configurations.ModuleBasedConfigurationOptions

sealed class AbstractJupyterServerRunConfigurationOptions : ModuleBasedConfigurationOptions() {

  /**
   * Null stays null.
   */
  var commandLineArguments: String? by string("--no-browser --NotebookApp.log_level=DEBUG --KernelApp.log_level=DEBUG")

  var jupyterAbsolutePath: String? by string()

  var environmentVariables: MutableMap<String, String> by map()

  class Generic : AbstractJupyterServerRunConfigurationOptions()

}
