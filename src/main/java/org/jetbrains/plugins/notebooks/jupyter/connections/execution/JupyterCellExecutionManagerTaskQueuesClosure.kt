/*
 * A suspend function object that passes each task it receives to manager.executeTask, suspending
 * until that call finishes.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

internal class JupyterCellExecutionManagerTaskQueuesClosure(
  private val manager: JupyterCellExecutionManager,
) : suspend (JupyterExecutionTask) -> Unit {
  override suspend fun invoke(task: JupyterExecutionTask) {
    manager.executeTask(task)
  }
}
