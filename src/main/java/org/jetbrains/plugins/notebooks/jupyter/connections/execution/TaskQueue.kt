/*
 * Runs execution tasks one at a time in a single coroutine launched in the parent scope and fed by
 * a buffered channel. trySend queues a task without suspending. cancelAndGetUnprocessedTasks stops
 * the consumer, closes the channel and hands back the tasks still waiting.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class TaskQueue(
  private val channel: Channel<JupyterExecutionTask>,
  private val jobExecutingTasks: Job
)  {
  companion object {
    fun create(
      parentScope: CoroutineScope,
      coroutineName: CoroutineName,
      executeTask: suspend (JupyterExecutionTask) -> Unit
    ): TaskQueue {
      // Integer.MAX_VALUE is the unlimited capacity, so trySend fails only after the channel is
      // closed.
      val channel = Channel<JupyterExecutionTask>(Integer.MAX_VALUE)

      val jobExecutingTasks = parentScope.launch(coroutineName) {
        for (task in channel) {
          executeTask(task)
        }
      }

      return TaskQueue(channel, jobExecutingTasks)
    }
  }

  /**
   * The job is cancelled before the channel is closed, so no further task starts while the
   * leftovers are collected.
   */
  fun cancelAndGetUnprocessedTasks(result: MutableList<JupyterExecutionTask> = mutableListOf()): List<JupyterExecutionTask> {
    jobExecutingTasks.cancel()
    channel.close()
    channel.moveAllUnprocessedTasksTo(result)
    return result
  }

  fun trySend(task: JupyterExecutionTask): Boolean {
    return channel.trySend(task).isSuccess
  }


}
