// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import kotlin.concurrent.thread

/**
 * Reads a started process: each line of its output and of its errors goes to the listeners; destroying it asks it (and
 * the processes it started) to end, killing ends it at once.
 */
open class KillableProcessHandler(process: Process, commandLine: String) : BaseProcessHandler<Process>(process, commandLine) {
  /** How the output is read: the stand-in reads every stream line by line, whatever the options. */
  protected open fun readerOptions(): com.intellij.util.io.BaseOutputReader.Options = com.intellij.util.io.BaseOutputReader.Options()

  override fun startNotify() {
    super.startNotify()
    val readers = listOf(read(process.inputStream, ProcessOutputType.STDOUT), read(process.errorStream, ProcessOutputType.STDERR))
    thread(isDaemon = true, name = "Wait for $commandLine") {
      val code = process.waitFor()
      readers.forEach { it.join() }
      notifyProcessTerminated(code)
    }
  }

  private fun read(stream: java.io.InputStream, type: ProcessOutputType) = thread(isDaemon = true, name = "Read $type of $commandLine") {
    // Destroying the process closes its streams: the reading ends there.
    try {
      // Adds "\n" to each line, even an unterminated last one; the IDE passes text on as read.
      stream.bufferedReader().forEachLine { notifyTextAvailable(it + "\n", type) }
    }
    catch (e: java.io.IOException) {
    }
  }

  override fun destroyProcessImpl() {
    process.descendants().forEach { it.destroy() }
    process.destroy()
  }

  fun killProcess() {
    process.descendants().forEach { it.destroyForcibly() }
    process.destroyForcibly()
  }
}
