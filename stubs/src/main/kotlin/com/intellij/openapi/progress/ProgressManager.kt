// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

/** Nothing here is ever cancelled, but the current thread's interruption. */
object ProgressManager {
  @JvmStatic
  fun getInstance(): ProgressManager = this

  fun run(task: Task) = task.queue()

  fun runProcess(process: Runnable, indicator: ProgressIndicator?) = process.run()

  @JvmStatic
  fun checkCanceled() {
    if (Thread.currentThread().isInterrupted) throw InterruptedException()
  }
}
