/*
 * Nests the managed-server settings panel in a row that is visible only while
 * isManagedServerVisible is true. The settings inside are always enabled by
 * ComponentPredicate.TRUE.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.layout.ComponentPredicate
import org.jetbrains.plugins.notebooks.jupyter.connections.configuration.ManagedServerSettingsForm.Companion.managedSettingsPanel

internal class JupyterServerModuleConfigurableFormPanelClosure2x1x2(
  private val isManagedServerVisible: ObservableProperty<Boolean>,
  private val configurable: JupyterServerModuleConfigurable,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    row
      .panel {
        managedSettingsPanel(
          configurable.managedServerSettingsForm,
          configurable.module,
          ComponentPredicate.TRUE,
          configurable.disposable!!
        )
      }
      .visibleIf(isManagedServerVisible)
  }
}
