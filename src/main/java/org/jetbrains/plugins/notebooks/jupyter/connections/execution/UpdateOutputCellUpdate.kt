/*
 * Applies an output-update message to a cell through the manager's updateNotebook, passing whether
 * this task is still the cell's latest.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.util.ThrowableRunnable
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerConcurrentMap

class UpdateOutputCellUpdate<T : Throwable>(
  private val task: JupyterExecutionTask,
  private val lastTaskIdForCell: NotebookIntervalPointerConcurrentMap<Int>,
  private val taskId: Int,
  private val message: JupyterMessage,
  private val manager: JupyterCellExecutionManager
): ThrowableRunnable<T> {

  override fun run() {
    val project = task.project
    // Fails before the validity check, so a task without a cell throws even when invalid.
    val cellPointer = requireNotNull(task.options.cellPointer) { "Jupyter task without cell couldn't update output" }
    if (!task.isValid || project == null) {
      return
    }
    // A stale task, e.g. id 3 after 5 was stored, gets false.
    val isLastTaskForCell = lastTaskIdForCell[task.options.cellPointer] == taskId
    manager.updateNotebook(task, cellPointer, message, project, isLastTaskForCell)
  }
}
