/*
 * Resets a run configuration selection to a default item when invoked. The default comes from
 * ManagedServerSettingsForm.defaultSelectedComboBoxItem, given the item list property, the form
 * and the panel extension.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.ObservableMutableProperty

class ManagedServerSettingsFormCompanionJupyterRunConfigurationPropertyClosure<ComboBoxItem>(
  private val runConfigurationProperty: AtomicProperty<ComboBoxItem>,
  private val comboBoxItemsProperty: ObservableMutableProperty<List<ComboBoxItem>>,
  private val form: ManagedServerSettingsForm,
  private val panel: ManagedServerSettingsForm.RunConfigurationsPanelExtension<ComboBoxItem>
) : () -> Unit {
  /**
   * The selected item is overwritten each time this runs, even if it is already set.
   */
  override fun invoke() = runConfigurationProperty.set(ManagedServerSettingsForm.defaultSelectedComboBoxItem(comboBoxItemsProperty, form, panel))
}
