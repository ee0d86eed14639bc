/*
 * Runs a command on a notebook's kernel through the cell execution manager and suspends until the
 * kernel reports it is idle or in error. executeAndWait builds a callback that completes a
 * deferred on those statuses and forwards output and display messages to overridable hooks.
 * onMessageOutput turns stream and error outputs into text for the optional consumer, while
 * onMessageDisplay does nothing unless a subclass overrides it.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.lang.invoke.MethodHandles
import kotlinx.coroutines.CompletableDeferred
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallbackAdapter
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecutionState
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterStatusMessage
import org.jetbrains.plugins.notebooks.jupyter.debugger.OutputConsumer
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterErrorOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputsBase
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterStreamOutput

open class JupyterMessageResultWaiter(
  val project: Project,
  val notebookVirtualFile: VirtualFile,
  var command: String,
  private val output: OutputConsumer?,
) {
  companion object {
    val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
  }

  suspend fun executeAndWait(options: JupyterExecutionTask.Options) {
    // Completed by the callback on IDLE or ERROR status, or failed through the task's onError, so
    // the await below returns or throws once one of these happens.
    val result = CompletableDeferred<Unit>()

    val callback = object : JupyterExecutionCallbackAdapter() {
      override fun onStatus(message: JupyterStatusMessage) {
        when (message.executionState) {
          JupyterExecutionState.IDLE -> {
            result.complete(Unit)
            finalizeCallback()
          }
          // An ERROR status is logged but still completes the result normally, so the caller sees
          // the same outcome as for IDLE.
          JupyterExecutionState.ERROR -> {
            LOG.error("Received ERROR status in Variables View")
            result.complete(Unit)
            finalizeCallback()
          }
          else -> {}
        }
      }

      override fun onUpdateOutput(message: JupyterMessage) {
        onMessageOutput(message)
      }

      override fun onDisplayData(message: JupyterMessage) {
        onMessageDisplay(message)
      }
    }

    // The file must resolve to a backed notebook file; otherwise error throws
    // IllegalStateException before any task is submitted.
    JupyterCellExecutionManager.getInstance(project).submitTask(
      JupyterExecutionTask(
        source = command,
        options = options,
        callbacks = listOf(
          callback,
        ),
        notebookVirtualFile = BackedNotebookVirtualFile.find(notebookVirtualFile) ?: error("$notebookVirtualFile is no notebook"),
        project = project,
        onError = result::completeExceptionally,
      ))

    // Suspends until one of the completions above; cancelling the calling coroutine also ends the
    // wait.
    result.await()
  }

  protected open fun onMessageOutput(message: JupyterMessage) {

    // Stream text and error tracebacks are joined line by line with a trailing newline, e.g.
    // traceback ["a","b"] becomes "a\nb\n"; any other output yields an empty string, which is
    // still handed to the consumer.
    val output = when (val out = JupyterOutputsBase.fromMessage(message)) {
      is JupyterStreamOutput -> out.text.joinToString(separator = "\n", postfix = "\n")
      is JupyterErrorOutput -> out.traceback.joinToString(separator = "\n", postfix = "\n")
      else -> ""
    }

    this.output?.handle(output)
  }

  /**
   * Display data is ignored here; subclasses override this to react to it.
   */
  protected open fun onMessageDisplay(message: JupyterMessage) {

  }
}
