/*
 * Runs execution tasks one notebook at a time, with one queue per notebook file. submitTask
 * creates the queue for a file on first use, through TaskQueue.create in a child scope with
 * executeTask, and then offers the task to it. clearQueue and clearAll remove queues, cancel them
 * and hand back the tasks they had not yet taken. Every read or change of the map happens inside
 * the critical section, so submitting and clearing never interleave.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.util.childScope
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.getOrElse
import org.jetbrains.plugins.notebooks.SynchronizedCriticalSection
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile

internal class JupyterTaskQueues(private val executeTask: suspend (JupyterExecutionTask) -> Unit, parentScope: CoroutineScope) {
  private val scope = parentScope.childScope(CoroutineName(this.toString()))

  // One task queue per notebook file, only accessed under the lock.
  private val criticalSection = SynchronizedCriticalSection(object {
    val queues = HashMap<BackedNotebookVirtualFile, TaskQueue>()
  })

  fun submitTask(executionTask: JupyterExecutionTask) = criticalSection {
    val channel = queues.computeIfAbsent(executionTask.notebookVirtualFile) {
      TaskQueue.create(scope, CoroutineName("Jupyter executor for ${executionTask.notebookVirtualFile.virtualFile.name}"), executeTask)
    }

    // trySend does not suspend, so the lock is never held across a suspension; its result is what
    // submitTask returns.
    channel.trySend(executionTask)
  }

  // Drops the whole queue of the task's notebook and returns the tasks it has not processed yet.
  fun clearQueue(task: JupyterExecutionTask): List<JupyterExecutionTask>? = criticalSection {
    // Returns null when the notebook has no queue.
    queues.remove(task.notebookVirtualFile)?.cancelAndGetUnprocessedTasks()
  }

  fun clearAll(): List<JupyterExecutionTask> {
    val result = mutableListOf<JupyterExecutionTask>()
    criticalSection {
      // Tasks from every queue are added to one list, which stays empty when there are no queues.
      queues.forEach { it.value.cancelAndGetUnprocessedTasks(result) }
      queues.clear()
    }
    return result
  }
}

/**
 * Takes elements without suspending until tryReceive fails, keeping receive order: a channel
 * holding A, B appends A then B.
 */
internal fun <T> ReceiveChannel<T>.moveAllUnprocessedTasksTo(result: MutableList<T>) {
  while (true) {
    val result2 = tryReceive().getOrElse { break }
    result.add(result2)
  }
}
