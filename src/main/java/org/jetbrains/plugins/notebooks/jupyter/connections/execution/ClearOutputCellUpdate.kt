/*
 * Clears a cell's outputs in response to a Jupyter message, through the manager. Tasks that are
 * invalid or have no project are skipped, and clearing is left to the cell's latest task.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.util.ThrowableRunnable
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerConcurrentMap

class ClearOutputCellUpdate<T : Throwable>(
  private val task: JupyterExecutionTask,
  private val lastTaskIdForCell: NotebookIntervalPointerConcurrentMap<Int>,
  private val taskId: Int,
  private val message: JupyterMessage,
  private val manager: JupyterCellExecutionManager
): ThrowableRunnable<T> {

  override fun run() {
    val project = task.project
    // Runs before the validity check, so a task with no cell throws even when it is invalid.
    val cellPointer = requireNotNull(task.options.cellPointer) { "Jupyter task without cell couldn't update output" }
    if (!task.isValid || project == null) {
      return
    }
    // Outputs are cleared only by the most recent task started for this cell
    val isLastTaskForCell = lastTaskIdForCell[task.options.cellPointer] == taskId
    if (isLastTaskForCell) {
      manager.clearOutputs(task, cellPointer, message)
    }
  }
}
