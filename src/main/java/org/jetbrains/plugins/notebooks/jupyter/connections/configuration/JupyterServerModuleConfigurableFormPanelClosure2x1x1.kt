/*
 * Builds a segmented button with two choices, the managed server for the current kind and a
 * configured server. It is bound to selectedJupyterModuleConnectionSettingsClass, so picks flow
 * both ways.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.ui.dsl.builder.Row
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings

internal class JupyterServerModuleConfigurableFormPanelClosure2x1x1(private val configurable: JupyterServerModuleConfigurable) : (Row) -> Unit {
  override fun invoke(row: Row) {
    // A linked map keeps insertion order, so the managed choice is shown first.
    val elements = linkedMapOf<Class<out JupyterModuleConnectionSettings>, String>(
      configurable.jupyterManagedServerConfClass() to JupyterBundle.message("Jupyter.servers.use.managed.server"),
      ConfiguredServerJupyterModuleConnectionSettings::class.java to JupyterBundle.message("Jupyter.servers.configured.server.no.colon")
    )

    // Each key comes from elements, so the empty fallback label does not apply.
    row.segmentedButton(elements.keys) { text = elements[it] ?: "" }
      .bind(configurable.selectedJupyterModuleConnectionSettingsClass)
  }
}
