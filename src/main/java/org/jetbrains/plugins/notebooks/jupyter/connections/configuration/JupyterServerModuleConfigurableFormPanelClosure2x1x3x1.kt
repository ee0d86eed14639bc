/*
 * Getter binding for the URL field, reading configurable.url on each call.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

internal class JupyterServerModuleConfigurableFormPanelClosure2x1x3x1(private val configurable: JupyterServerModuleConfigurable) : () -> String {
  override fun invoke() = configurable.url
}
