/*
 * Contract for pluggable executors that turn a notebook cell into execution tasks, run those tasks
 * and are told about cancellations. A null return from either method means the executor does not
 * apply.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

interface JupyterTaskExecutor {
    fun createTasksIfApplicable(project: Project,
                                notebookVirtualFile: VirtualFile,
                                document: Document,
                                cellPointer: NotebookIntervalPointer): List<JupyterExecutionTask>?

    suspend fun executeIfApplicable(task: JupyterExecutionTask): JupyterTaskExecutorResult?

    fun onTasksCanceled(taskWithError: JupyterExecutionTask, canceledTasks: List<JupyterExecutionTask>)
}
