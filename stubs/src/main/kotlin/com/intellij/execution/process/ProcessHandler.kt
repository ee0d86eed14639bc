// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import java.io.OutputStream
import java.util.concurrent.CopyOnWriteArrayList

/** Controls something that runs (a process, a debugger connection) and tells its listeners when it ends. */
abstract class ProcessHandler {
  private val listeners = CopyOnWriteArrayList<ProcessListener>()

  @Volatile
  var isProcessTerminated: Boolean = false
    private set

  fun addProcessListener(listener: ProcessListener) = listeners.add(listener)

  fun startNotify() = listeners.forEach { it.startNotified(ProcessEvent()) }

  fun destroyProcess() = destroyProcessImpl()

  fun detachProcess() = detachProcessImpl()

  protected abstract fun destroyProcessImpl()

  protected abstract fun detachProcessImpl()

  abstract fun detachIsDefault(): Boolean

  abstract fun getProcessInput(): OutputStream?

  protected fun notifyProcessTerminated(exitCode: Int) {
    if (isProcessTerminated) return
    isProcessTerminated = true
    listeners.forEach { it.processTerminated(ProcessEvent(exitCode = exitCode)) }
  }
}
