/*
 * Repairs the run configuration selection after the list of combo box items changes. If the
 * selected item no longer appears in the item list, the selection is replaced with the panel's
 * default item for the module.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.module.Module

class ManagedServerSettingsFormCompanionJupyterRunConfigurationPropertyClosure2<ComboBoxItem>(
  private val comboBoxItemsProperty: ObservableMutableProperty<List<ComboBoxItem>>,
  private val runConfigurationProperty: AtomicProperty<ComboBoxItem>,
  private val panel: ManagedServerSettingsForm.RunConfigurationsPanelExtension<ComboBoxItem>,
  private val module: Module
) : (List<ComboBoxItem>) -> Unit {
  override fun invoke(it: List<ComboBoxItem>) {
    // Membership is checked against the current value of comboBoxItemsProperty with equals; a
    // selection that is still present is left untouched.
    if (runConfigurationProperty.get() !in comboBoxItemsProperty.get()) {
      runConfigurationProperty.set(panel.defaultComboBoxItem(module))
    }
  }
}
