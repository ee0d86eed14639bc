/*
 * Builds one form row for choosing a run configuration. It holds a combo box drawn by the
 * extension and bound to runConfigurationProperty, with modification and apply checks handed to
 * two helper objects. It also holds a link that opens the run configuration editor.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindItem
import javax.swing.JComponent
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

internal class ManagedServerSettingsFormCompanionManagedSettingsPanelViaRunConfigurationsClosure3<ComboBoxItem>(
  private val comboBoxModel: CollectionComboBoxModel<ComboBoxItem>,
  private val runConfigurationProperty: AtomicProperty<ComboBoxItem>,
  private val extension: ManagedServerSettingsForm.RunConfigurationsPanelExtension<ComboBoxItem>,
  private val form: ManagedServerSettingsForm,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    // The renderer ignores the list, index and selection flags and draws each cell from the item
    // value alone.
    val cb = row.comboBox(comboBoxModel) { _, value, _, _, _ -> extension.renderRunConfListCell(value) }
    cb
      .bindItem(runConfigurationProperty)
      .onIsModified(ManagedServerSettingsFormCompanionManagedSettingsPanelViaRunConfigurationsClosure3x2(extension, runConfigurationProperty, form))
      .onApply(ManagedServerSettingsFormCompanionManagedSettingsPanelViaRunConfigurationsClosure3x3(form, extension, runConfigurationProperty))

    row.link(JupyterBundle.message("jupyter.managed.server.settings.run.configuration.link.browse.all")) {
      // The double-bang throws if no action is registered under this id.
      val action = ActionUtil.getAction("editRunConfigurations")!!
      // The link event's source is cast to JComponent, so any other source type throws here.
      ActionUtil.invokeAction(action, it.source as JComponent, "unknown", null, null)
    }
  }
}
