/*
 * Coroutine body that copies discovered servers from a shared reference into the combo box model,
 * selects the first one, and clears the panel's busy state.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.MutableCollectionComboBoxModel
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterServerDiscoverer
import java.util.concurrent.atomic.AtomicReference

internal class JupyterAddServerPanelAddDiscoveredServersAsyncClosure1x2(
  private val collectionComboBoxModel: MutableCollectionComboBoxModel<JupyterServerDiscoverer.DiscoveredServer>,
  private val discoveredServers: AtomicReference<Collection<JupyterServerDiscoverer.DiscoveredServer>?>,
  private val discoveredComboBox: ComboBox<JupyterServerDiscoverer.DiscoveredServer>,
  private val panel: JupyterAddServerPanel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The reference must already hold a collection. Each get() asserts non-null, so a null throws
    // before setDiscoveredBusy(false) runs and leaves the spinner showing.
    collectionComboBoxModel.update(discoveredServers.get()!!.toList())
    // With three servers the first is selected. With none, nothing is selected and the discovered
    // radio button stays disabled.
    if (discoveredServers.get()!!.isNotEmpty()) discoveredComboBox.item = discoveredServers.get()!!.first()
    panel.setDiscoveredBusy(false)
  }
}
