package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.util.messages.Topic
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile

/**
 * Told on the project's message bus when [JupyterCellExecutionManager] starts a cell's task on a kernel and when all
 * the notebook's executions are over.
 */
interface JupyterCellExecutionListener {
  fun executionStarted(task: JupyterExecutionTask) {}

  fun executionFinished(notebookVirtualFile: BackedNotebookVirtualFile) {}

  companion object {
    @JvmField
    val TOPIC: Topic<JupyterCellExecutionListener> = Topic(JupyterCellExecutionListener::class.java)
  }
}
