/*
 * Deferred form of ClearOutputCellUpdate: when run, and only if the deferring callback has not
 * expired, it clears outputs under a write action using the other callback's task and id.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.application.WriteAction
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

class ClearOutputDeferredUpdate(
  private val deferCallback: JupyterCellExecutionManager.JupyterCellOutputUpdateCallback,
  private val callback: JupyterCellExecutionManager.JupyterCellOutputUpdateCallback,
  private val message: JupyterMessage,
  private val manager: JupyterCellExecutionManager
) : Runnable {
  override fun run() {
    if (!deferCallback.expired) {
      WriteAction.run(ClearOutputCellUpdate<RuntimeException>(callback.task, manager.lastTaskIdForCell, callback.taskId, message, manager))
    }
  }
}
