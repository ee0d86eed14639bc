/*
 * Coroutine body that puts the panel's discovered-server combo box into its busy state via
 * setDiscoveredBusy(true).
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import kotlinx.coroutines.CoroutineScope

internal class JupyterAddServerPanelAddDiscoveredServersAsyncClosure1x1(
  private val panel: JupyterAddServerPanel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    panel.setDiscoveredBusy(true)
  }
}
