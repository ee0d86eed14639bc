/*
 * Reports whether the current combo box selection, mapped to a settings id by the panel, differs
 * from the id stored in form.settingsId.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.observable.properties.AtomicProperty

class ManagedServerSettingsFormCompanionManagedSettingsPanelViaRunConfigurationsClosure3x2<ComboBoxItem>(
  private val panel: ManagedServerSettingsForm.RunConfigurationsPanelExtension<ComboBoxItem>,
  private val runConfigurationProperty: AtomicProperty<ComboBoxItem>,
  private val form: ManagedServerSettingsForm
) : () -> Boolean {
  /**
   * This returns true when the two ids are not equal, including when only one of them is null.
   */
  override fun invoke(): Boolean = panel.comboBoxItemToSettingsId(runConfigurationProperty.get()) != form.settingsId
}
