/*
 * Replaces every item in the combo box model with each new item list it is given.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.ui.CollectionComboBoxModel

class ManagedServerSettingsFormCompanionManagedSettingsPanelViaRunConfigurationsClosure<ComboBoxItem>(
  private val model: CollectionComboBoxModel<ComboBoxItem>
) : (List<ComboBoxItem>) -> Unit {
  override fun invoke(p0: List<ComboBoxItem>) {
    model.replaceAll(p0)
  }
}
