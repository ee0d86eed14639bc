/*
 * Setter binding that stores trimmed text, so surrounding whitespace never reaches URL
 * verification.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

internal class JupyterServerModuleConfigurableFormPanelClosure2x1x3x2(private val configurable: JupyterServerModuleConfigurable) : (String) -> Unit {
  override fun invoke(new: String) {
    configurable.url = new.trim()
  }
}
