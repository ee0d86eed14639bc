/*
 * A stateless shared object that sets the placeholder an empty URL text field shows to the
 * bundle's URL prompt.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.ui.components.JBTextField
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

internal object JupyterServerModuleConfigurableFormPanelClosure2x1x3x3 : (JBTextField) -> Unit {
  override fun invoke(component: JBTextField) {
    component.emptyText.text = JupyterBundle.message("jupyter.server.url.prompt")
  }
}
