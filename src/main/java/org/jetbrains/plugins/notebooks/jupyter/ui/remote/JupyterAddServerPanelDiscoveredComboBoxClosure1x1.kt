/*
 * Renders one discovered-server entry into a combo box label: the target URI in ASCII form, a
 * space, then the server path, or a bundle message when the value is null.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ui.components.JBLabel
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterServerDiscoverer

internal object JupyterAddServerPanelDiscoveredComboBoxClosure1x1 : (JBLabel, JupyterServerDiscoverer.DiscoveredServer?, Int) -> Unit {
  override fun invoke(label: JBLabel, value: JupyterServerDiscoverer.DiscoveredServer?, index: Int) {
    label.text = if (value != null) {
      "${value.targetUri.toASCIIString()} ${when (val p = value.serverPath) {
        is JupyterConnectionParameters.ServerPath.Local -> p.path.toString()
        is JupyterConnectionParameters.ServerPath.Targeted -> p.path
      }}"
    } else {
      JupyterRemoteBundle.message("Jupyter.remote.url.discovered.no.servers")
    }
  }
}
