/*
 * Builds three rows in the given panel: one filled by its own initializer, one whose initializer
 * gets a managed-server visibility flag, and a full-width text field row shown only when that flag
 * is false.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.observable.util.not
import com.intellij.openapi.observable.util.transform
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bindText

internal class JupyterServerModuleConfigurableFormPanelClosure2x1(
  private val configurable: JupyterServerModuleConfigurable
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    panel.row(init = JupyterServerModuleConfigurableFormPanelClosure2x1x1(configurable))

    // An observable that is true only while the selected settings class equals the managed-server
    // class, so both dependent rows update as the selection changes.
    val isManagedServerVisible = configurable.selectedJupyterModuleConnectionSettingsClass
        .transform { it == configurable.jupyterManagedServerConfClass() }

    panel.row(init = JupyterServerModuleConfigurableFormPanelClosure2x1x2(isManagedServerVisible, configurable))

    // The text field reads and writes through two separate objects built around the configurable,
    // and its row is hidden whenever the managed server is selected.
    panel.row {
      textField()
          .align(AlignX.FILL)
          .bindText(JupyterServerModuleConfigurableFormPanelClosure2x1x3x1(configurable),
                    JupyterServerModuleConfigurableFormPanelClosure2x1x3x2(configurable))
          .applyToComponent(JupyterServerModuleConfigurableFormPanelClosure2x1x3x3)
    }.layout(RowLayout.LABEL_ALIGNED).visibleIf(isManagedServerVisible.not())
  }
}
