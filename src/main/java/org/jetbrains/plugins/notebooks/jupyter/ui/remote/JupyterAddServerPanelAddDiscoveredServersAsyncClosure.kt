/*
 * Runs Jupyter server discovery as a suspend function over a coroutine scope and passes the result
 * to the UI. It first runs a panel step on the EDT and waits for it, then discovers servers, then
 * launches a second EDT step. That step gets the combo box model, the combo box, the panel and the
 * shared reference holding the found servers.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.MutableCollectionComboBoxModel
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterServerDiscoverer

internal class JupyterAddServerPanelAddDiscoveredServersAsyncClosure(
  private val project: Project?,
  private val panel: JupyterAddServerPanel,
  private val collectionComboBoxModel: MutableCollectionComboBoxModel<JupyterServerDiscoverer.DiscoveredServer>,
  private val discoveredComboBox: ComboBox<JupyterServerDiscoverer.DiscoveredServer>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // ModalityState.any() lets both EDT steps run even while a modal dialog is open.
    val edtContext = Dispatchers.EDT + ModalityState.any().asContextElement()

    // withContext suspends until this first EDT step finishes, so it always completes before
    // discovery starts.
    withContext(edtContext, JupyterAddServerPanelAddDiscoveredServersAsyncClosure1x1(panel))

    // The EDT update runs even when discovery fails, then with the empty list
    val discoveredServers = AtomicReference<Collection<JupyterServerDiscoverer.DiscoveredServer>?>(listOf<JupyterServerDiscoverer.DiscoveredServer>())
    try {
      // A null project makes the !! throw a NullPointerException, which the catch below handles
      // like any other failure, leaving the empty list.
      discoveredServers.set(JupyterServerDiscoverer.getInstance(project!!).discover())
    } catch (e: Exception) {
      // Discovery failures keep the empty list so the scheduled UI update is not cancelled
      if (e is CancellationException) throw e
    } finally {
      // launch does not wait, so invoke returns once the UI update is queued; the update reads
      // whatever the reference holds by then.
      scope.launch(edtContext, block = JupyterAddServerPanelAddDiscoveredServersAsyncClosure1x2(collectionComboBoxModel, discoveredServers, discoveredComboBox, panel))
    }
  }
}
