/*
 * Runs the given lambda only if the callback has not expired at the moment run() is called.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

class DeferredUpdateRunnable(
  val callback: JupyterCellExecutionManager.JupyterCellOutputUpdateCallback,
  val runnable: () -> Unit
) : Runnable {

  override fun run() {
    if (!callback.expired) {
      runnable()
    }
  }
}
