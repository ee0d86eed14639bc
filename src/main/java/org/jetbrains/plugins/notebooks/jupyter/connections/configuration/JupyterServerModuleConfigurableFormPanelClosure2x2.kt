/*
 * Builds a radio-button group that picks the connection settings class: either a managed server or
 * a configured server with a URL. Each button carries a class object as its value. The group is
 * bound to the configurable's selected-class property, so choosing a button stores that class and
 * loading selects the matching button. The managed server settings are indented under their button
 * and receive its selected state.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bind
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.selected
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings

internal class JupyterServerModuleConfigurableFormPanelClosure2x2(
  private val configurable: JupyterServerModuleConfigurable
) : (Panel) -> Unit {
  override fun invoke(panel: Panel) {
    panel.buttonsGroup {
      // Declared lateinit because the button is created inside the first row lambda and read later
      // by the indented panel, so that row must be built first.
      lateinit var rbManagedServer: Cell<JBRadioButton>
      row {
        rbManagedServer = radioButton(JupyterBundle.message("Jupyter.servers.use.managed.server"),
                                      configurable.jupyterManagedServerConfClass())
      }
      indent {
        with(ManagedServerSettingsForm) {
          // The `!!` throws if the configurable has no disposable when the form is built.
          managedSettingsPanel(configurable.managedServerSettingsForm, configurable.module, rbManagedServer.selected,
                               configurable.disposable!!)
        }
      }
      row {
        val rbConfiguredServer = radioButton(JupyterBundle.message("Jupyter.servers.configured.server"), ConfiguredServerJupyterModuleConnectionSettings::class.java)
        // The URL field can be edited only while the configured-server button is selected, and
        // leading or trailing spaces are trimmed before the value is stored.
        textField()
          .align(AlignX.FILL)
          .bindText({ configurable.url }, { value -> configurable.url = value.trim() })
          .enabledIf(rbConfiguredServer.selected)
          .applyToComponent {
            this.emptyText.text = JupyterBundle.message("jupyter.server.url.prompt")
          }
      }.layout(RowLayout.LABEL_ALIGNED)
    }.bind(configurable.selectedJupyterModuleConnectionSettingsClass::get,
           configurable.selectedJupyterModuleConnectionSettingsClass::set)
  }
}
