// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.openapi.util.Key
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/** Watches a running process and tells its listeners of its start, its output and its end. */
abstract class ProcessHandler {
  private val listeners = CopyOnWriteArrayList<ProcessListener>()
  private val terminated = CountDownLatch(1)

  @Volatile
  var isProcessTerminating: Boolean = false
    private set

  @Volatile
  var isProcessTerminated: Boolean = false
    private set

  @Volatile
  var exitCode: Int? = null
    private set

  fun addProcessListener(listener: ProcessListener) {
    listeners.add(listener)
  }

  fun removeProcessListener(listener: ProcessListener) {
    listeners.remove(listener)
  }

  open fun startNotify() {
    listeners.forEach { it.startNotified(ProcessEvent()) }
  }

  fun notifyTextAvailable(text: String, outputType: Key<*>) {
    val event = ProcessEvent(text)
    listeners.forEach { it.onTextAvailable(event, outputType) }
  }

  protected fun notifyProcessTerminated(exitCode: Int) {
    this.exitCode = exitCode
    isProcessTerminating = false
    isProcessTerminated = true
    val event = ProcessEvent(exitCode = exitCode)
    listeners.forEach { it.processTerminated(event) }
    terminated.countDown()
  }

  fun destroyProcess() {
    if (isProcessTerminated) return
    isProcessTerminating = true
    listeners.forEach { it.processWillTerminate(ProcessEvent(), true) }
    destroyProcessImpl()
  }

  protected abstract fun destroyProcessImpl()

  fun waitFor(): Boolean {
    terminated.await()
    return true
  }
}
