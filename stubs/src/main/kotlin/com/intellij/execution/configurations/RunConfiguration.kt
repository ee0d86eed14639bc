// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import org.jdom.Element

/** A run configuration: a runnable profile with its settings and editor. */
interface RunConfiguration : RunProfile {
  val project: Project
  val factory: ConfigurationFactory?
  fun getConfigurationEditor(): SettingsEditor<out RunConfiguration>
  fun checkConfiguration() {}
  fun readExternal(element: Element) {}
  fun writeExternal(element: Element) {}
}
