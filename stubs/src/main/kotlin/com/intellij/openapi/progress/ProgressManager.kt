// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

/** Nothing here is ever cancelled, but the current thread's interruption. */
object ProgressManager {
  @JvmStatic
  fun getInstance(): ProgressManager = this

  fun run(task: Task) = task.queue()

  fun runProcess(process: Runnable, indicator: ProgressIndicator?) = process.run()

  /** The current thread's progress: none, as no task here runs under a progress window. */
  val progressIndicator: ProgressIndicator?
    get() = null

  @JvmStatic
  fun checkCanceled() {
    // IntelliJ throws ProcessCanceledException; here, InterruptedException.
    if (Thread.currentThread().isInterrupted) throw InterruptedException()
  }
}
