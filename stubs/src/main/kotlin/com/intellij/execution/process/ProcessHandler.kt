// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.openapi.util.Key
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A process seen by its listeners: its start, its output and its end. */
abstract class ProcessHandler : com.intellij.openapi.util.UserDataHolderBase() {
  private val listeners = CopyOnWriteArrayList<ProcessListener>()
  private val terminated = CountDownLatch(1)

  @Volatile
  var isStartNotified: Boolean = false
    private set

  @Volatile
  var isProcessTerminating: Boolean = false
    private set

  val isProcessTerminated: Boolean get() = terminated.count == 0L

  /** The exit code, once the process has ended. */
  @Volatile
  var exitCode: Int? = null
    private set

  fun addProcessListener(listener: ProcessListener) {
    listeners.add(listener)
  }

  fun removeProcessListener(listener: ProcessListener) {
    listeners.remove(listener)
  }

  /** Tells the listeners that the process runs; its output reaches them from now on. */
  open fun startNotify() {
    isStartNotified = true
    listeners.forEach { it.startNotified(ProcessEvent(source = this)) }
  }

  fun notifyTextAvailable(text: String, outputType: Key<*>) {
    listeners.forEach { it.onTextAvailable(ProcessEvent(text, source = this), outputType) }
  }

  protected fun notifyProcessTerminated(exitCode: Int) {
    this.exitCode = exitCode
    isProcessTerminating = false
    terminated.countDown()
    listeners.forEach { it.processTerminated(ProcessEvent(exitCode = exitCode, source = this)) }
    ending -= this
  }

  /** Asks the process to end. */
  fun destroyProcess() {
    // Runs at once, even before startNotify; the IDE's handler waits for the start.
    if (isProcessTerminated || isProcessTerminating) return
    isProcessTerminating = true
    ending += this
    listeners.forEach { it.processWillTerminate(ProcessEvent(source = this), true) }
    destroyProcessImpl()
  }

  protected abstract fun destroyProcessImpl()

  /** Lets the process run on without this handler. */
  fun detachProcess() = detachProcessImpl()

  /**
   * Does nothing, and listeners hear of no detach, unlike in the IDE.
   */
  protected open fun detachProcessImpl() {}

  open fun detachIsDefault(): Boolean = false

  open fun getProcessInput(): java.io.OutputStream? = null

  fun waitFor(timeoutInMilliseconds: Long): Boolean = terminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS)

  companion object {
    /** The handlers asked to end whose listeners have not heard of the end yet: the start waits for them at its end. */
    val ending: MutableSet<ProcessHandler> = java.util.concurrent.ConcurrentHashMap.newKeySet()
  }
}
