// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import javax.swing.JComponent

/** The Plugins page of the settings. */
class PluginManagerConfigurable : Configurable {
  override fun getDisplayName() = "Plugins"
  /**
   * No page is built here; the IDE builds the Plugins page.
   */
  override fun createComponent(): JComponent? = null
  override fun isModified() = false
  override fun apply() {}

  fun openInstalledTab(query: String) = println("plugins page shows installed $query")

  companion object {
    @JvmStatic
    fun showPluginConfigurable(project: Project?, pluginIds: Collection<PluginId>) = println("plugins page shows ${pluginIds.joinToString { it.idString }}")
  }
}
