/*
 * Ensures an engine runs once: run atomically flips a flag and throws IllegalStateException on any
 * second call, even a concurrent one, before delegating to doRun.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import java.util.concurrent.atomic.AtomicBoolean

import org.jetbrains.annotations.ApiStatus

internal abstract class OneTimeUseRequestEngine : FullLineRequestEngine {

  private val isRun = AtomicBoolean(false)

  @ApiStatus.OverrideOnly
  protected abstract suspend fun doRun()

  final override suspend fun run() {
    check(!isRun.getAndSet(true)) {
      "Cannot run the same engine '${this::class.qualifiedName}' again."
    }

    doRun()
  }
}
