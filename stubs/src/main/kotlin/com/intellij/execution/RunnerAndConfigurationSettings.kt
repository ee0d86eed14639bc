// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution

import com.intellij.execution.configurations.RunConfiguration

/** A run configuration as the run manager keeps it. */
interface RunnerAndConfigurationSettings {
  val uniqueID: String
  val name: String
  val configuration: RunConfiguration
}
