// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

import com.intellij.execution.configuration.RunConfigurationExtensionsManager
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.openapi.options.SettingsEditor
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

/** A run configuration's editor made of fragments, one under the other. */
abstract class RunConfigurationFragmentedEditor<Settings : RunConfigurationBase<*>>(
  val runConfiguration: Settings,
  val extensionsManager: RunConfigurationExtensionsManager<Settings, *>,
) : SettingsEditor<Settings>() {
  protected abstract fun createRunFragments(): MutableList<SettingsEditorFragment<Settings, *>>

  val fragments: List<SettingsEditorFragment<Settings, *>> by lazy { createRunFragments() }

  override fun resetEditorFrom(s: Settings) = fragments.forEach { it.resetFrom(s) }

  override fun applyEditorTo(s: Settings) = fragments.forEach { it.applyTo(s) }

  override fun createEditor(): JComponent = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    fragments.forEach { add(it.component) }
  }
}
