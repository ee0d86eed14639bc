// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configuration

import javax.swing.JLabel
import javax.swing.JPanel

/** The environment variables of a run configuration, with its label. */
class EnvironmentVariablesComponent : JPanel() {
  private val label = JLabel("Environment variables:").also(::add)
  private var envs: Map<String, String> = emptyMap()

  var text: String
    get() = label.text
    set(value) {
      label.text = value
    }

  fun getEnvs(): Map<String, String> = envs

  fun setEnvs(envs: Map<String, String>) {
    this.envs = envs
  }
}
