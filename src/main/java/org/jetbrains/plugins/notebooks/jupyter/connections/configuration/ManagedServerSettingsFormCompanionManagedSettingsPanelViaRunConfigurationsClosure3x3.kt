/*
 * Stores the settings id of the current combo box selection in form.settingsId, using the same
 * mapping that Closure3x2 compares against.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.observable.properties.AtomicProperty

class ManagedServerSettingsFormCompanionManagedSettingsPanelViaRunConfigurationsClosure3x3<ComboBoxItem>(
  private val form: ManagedServerSettingsForm,
  private val panel: ManagedServerSettingsForm.RunConfigurationsPanelExtension<ComboBoxItem>,
  private val runConfigurationProperty: AtomicProperty<ComboBoxItem>
) : () -> Unit {
  override fun invoke() {
    // This overwrites form.settingsId even when the id has not changed, so repeated calls have no
    // further effect.
    form.settingsId = panel.comboBoxItemToSettingsId(runConfigurationProperty.get())
  }
}
