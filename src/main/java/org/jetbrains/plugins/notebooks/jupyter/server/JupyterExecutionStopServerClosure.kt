/*
 * Suspends until the process handler reports that its process has finished.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.execution.process.ProcessHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.yield

internal class JupyterExecutionStopServerClosure(
  private val processHandler: ProcessHandler,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Poll the process in 100 ms slices, yielding between checks
    while (true) {
      val finished = processHandler.waitFor(100)
      if (finished) return
      // yield gives other coroutines a turn and throws CancellationException if this one was
      // cancelled, which ends the wait early.
      yield()
    }
  }
}
