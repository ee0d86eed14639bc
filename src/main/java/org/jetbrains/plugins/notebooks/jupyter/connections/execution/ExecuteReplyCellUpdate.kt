/*
 * Hands a kernel's execute reply for a cell to the manager's onExecuteReply, with the project and
 * whether this task is the cell's latest.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.util.ThrowableRunnable
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerConcurrentMap

class ExecuteReplyCellUpdate <T: Throwable>(
  val task: JupyterExecutionTask,
  val lastTaskIdForCell: NotebookIntervalPointerConcurrentMap<Int>,
  val taskId: Int,
  val message: JupyterMessage,
  val manager: JupyterCellExecutionManager
) : ThrowableRunnable<T> {

  override fun run() {
    val project = task.project
    // Checked before validity, so a task without a cell throws IllegalArgumentException
    // regardless.
    val cellPointer = requireNotNull(task.options.cellPointer) { "Jupyter task without cell couldn't update output" }
    if (!task.isValid || project == null) {
      return
    }
    // The lookup gives null when no id is stored for the cell, so this is false.
    val isLastTaskForCell = lastTaskIdForCell[task.options.cellPointer] == taskId
    manager.onExecuteReply(task, cellPointer, message, project, isLastTaskForCell)
  }
}
