// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A running process as the IDE sees it: its listeners hear its start, output and end. */
abstract class ProcessHandler : UserDataHolderBase() {
  private val listeners = CopyOnWriteArrayList<ProcessListener>()
  private val terminated = CountDownLatch(1)
  @Volatile
  private var exitCode: Int? = null

  fun addProcessListener(listener: ProcessListener) {
    listeners.add(listener)
  }

  fun removeProcessListener(listener: ProcessListener) {
    listeners.remove(listener)
  }

  open fun startNotify() {
    listeners.forEach { it.startNotified(ProcessEvent(processHandler = this)) }
  }

  open fun notifyTextAvailable(text: String, outputType: Key<*>) {
    val event = ProcessEvent(text, processHandler = this)
    listeners.forEach { it.onTextAvailable(event, outputType) }
  }

  protected fun notifyProcessTerminated(exitCode: Int) {
    if (this.exitCode != null) return
    this.exitCode = exitCode
    val event = ProcessEvent(exitCode = exitCode, processHandler = this)
    listeners.forEach { it.processTerminated(event) }
    terminated.countDown()
  }

  val isProcessTerminated: Boolean get() = exitCode != null

  fun getExitCode(): Int? = exitCode

  protected abstract fun destroyProcessImpl()

  fun destroyProcess() {
    val event = ProcessEvent(processHandler = this)
    listeners.forEach { it.processWillTerminate(event, true) }
    destroyProcessImpl()
  }

  fun waitFor(timeoutInMilliseconds: Long): Boolean = terminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS)

  fun waitFor(): Boolean = terminated.await().let { true }
}
