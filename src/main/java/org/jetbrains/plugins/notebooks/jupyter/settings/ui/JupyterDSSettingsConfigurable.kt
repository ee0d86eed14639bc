/*
 * Builds the Jupyter settings page with two checkboxes bound to properties of the shared
 * JupyterDSSettings instance. The platform writes the checkbox states into those properties on
 * apply. The overridden apply copies the old values first, lets the base class write the edits,
 * and then publishes the old and new settings on JUPYTER_DS_SETTINGS_TOPIC. That order is needed,
 * because a copy taken after super.apply() would already hold the new values.
 */
package org.jetbrains.plugins.notebooks.jupyter.settings.ui

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.BoundSearchableConfigurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettings
import org.jetbrains.plugins.notebooks.editor.settings.JUPYTER_DS_SETTINGS_TOPIC
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

private const val JUPYTER_DS_HELP_TOPIC: String = "settings.data_science"
private const val JUPYTER_DS_SETTINGS_ID: String = "Jupyter Settings"

class JupyterDSSettingsConfigurable : BoundSearchableConfigurable(
  displayName = JupyterBundle.message("configurable.JupyterSettingsConfigurable.display.name"),
  helpTopic = JUPYTER_DS_HELP_TOPIC,
  _id = JUPYTER_DS_SETTINGS_ID,
) {
  /**
   * bindSelected links each checkbox to a settings property, so the base class handles loading,
   * modified checks and writing back without extra code here.
   */
  override fun createPanel(): DialogPanel {
    val settings = JupyterDSSettings.getInstance()

    return panel {
      row {
        checkBox(JupyterBundle.message("settings.show.inline.values.in.the.editor"))
          .bindSelected(settings::showInlineValues)
      }

      row {
        checkBox(JupyterBundle.message("settings.invert.image.outputs.under.dark.theme"))
          .bindSelected(settings::invertImageOutputsUnderDarkTheme)
          .comment(JupyterBundle.message("settings.invert.image.outputs.under.dark.theme.comment"))
      }
    }

  }

  override fun apply() {
    // Snapshot of the current values, taken before the panel writes its changes
    val previousJupyterDSSettings = JupyterDSSettings().apply {
      invertImageOutputsUnderDarkTheme = JupyterDSSettings.getInstance().invertImageOutputsUnderDarkTheme
      showInlineValues = JupyterDSSettings.getInstance().showInlineValues
    }
    // Writes the checkbox states from the panel into the properties bound in createPanel.
    super.apply()
    // The after argument is the live instance, which now holds the values just applied.
    dsSettingsChanged(previousJupyterDSSettings, JupyterDSSettings.getInstance())
  }

  private fun dsSettingsChanged(before: JupyterDSSettings, after: JupyterDSSettings) {
    // syncPublisher calls the subscribers on the current thread, so they have run before apply
    // returns.
    ApplicationManager.getApplication().messageBus
    .syncPublisher(JUPYTER_DS_SETTINGS_TOPIC)
    .settingsChanged(before, after)
  }
}
