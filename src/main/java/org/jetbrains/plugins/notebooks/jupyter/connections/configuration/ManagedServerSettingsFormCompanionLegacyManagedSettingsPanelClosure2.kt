/*
 * Builds the form row for the managed server port. The integer field is bound to form.port and
 * limited to ManagedServerSettingsForm.portRange. The same range is checked again when the
 * settings are applied.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.ui.dsl.builder.Row
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.configuration.ManagedServerSettingsForm.Companion.jbIntTextField
import org.jetbrains.plugins.notebooks.jupyter.ui.createNumericRangeValidationCallback

class ManagedServerSettingsFormCompanionLegacyManagedSettingsPanelClosure2(
  private val form: ManagedServerSettingsForm
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    // The bundle message is passed as the field's extra text argument, and the "Port" label names
    // the field in range errors.
    row.jbIntTextField(form::port, ManagedServerSettingsForm.portRange, JupyterBundle.message("Jupyter.servers.managed.server.dynamic.port"))
      .validationOnApply(createNumericRangeValidationCallback(ManagedServerSettingsForm.portRange, "Port"))
  }
}
