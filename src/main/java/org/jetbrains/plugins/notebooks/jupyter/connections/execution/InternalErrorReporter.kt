/*
 * Reports an internal error for the task's notebook file in the manager's project.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

class InternalErrorReporter(val task: JupyterExecutionTask, val manager: JupyterCellExecutionManager) {

  suspend fun reportInternalError() {
    JupyterCellExecutionManager.onInternalError(task.notebookVirtualFile, manager.project)
  }
}
