/*
 * Copies each selection it receives into the combo box model's selected item; a null value is
 * passed through unchanged.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.ui.CollectionComboBoxModel

class ManagedServerSettingsFormCompanionManagedSettingsPanelViaRunConfigurationsClosure2<ComboBoxItem>(
  private val model: CollectionComboBoxModel<ComboBoxItem>
) : (ComboBoxItem?) -> Unit {
  override fun invoke(p0: ComboBoxItem?) {
    model.selectedItem = p0
  }
}
