/*
 * Marks a notebook cell's execution as stopped with status OK in the project's inlay progress
 * status manager, as a suspend callback that takes a coroutine scope it does not use.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.plugins.notebooks.jupyter.JupyterInlayProgressStatusManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionStatus
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

internal class JupyterSqlTaskExecutorExecuteIfApplicableClosure3(
  private val project: Project,
  private val cellPointer: NotebookIntervalPointer,
  private val task: JupyterExecutionTask,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The task's notebook virtual file is unwrapped to its underlying virtual file, so the stop is
    // recorded for that cell in that file.
    JupyterInlayProgressStatusManager.getInstance(project)
      .executionStopped(cellPointer, task.notebookVirtualFile.virtualFile, JupyterExecutionStatus.OK)
  }

}
