// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.util.io.BaseOutputReader
import java.io.InputStream
import kotlin.concurrent.thread

/**
 * Runs [process]: from [startNotify] on, its standard output and error are read line by line on their own threads and
 * told to the listeners; when both end and the process has exited, the listeners learn its exit code.
 */
open class KillableColoredProcessHandler(val process: Process, val commandLine: String) : ProcessHandler() {
  protected open fun readerOptions(): BaseOutputReader.Options = BaseOutputReader.Options()

  override fun startNotify() {
    super.startNotify()
    val readers = listOf(read(process.inputStream, ProcessOutputTypes.STDOUT), read(process.errorStream, ProcessOutputTypes.STDERR))
    thread(isDaemon = true, name = "Process waiter: $commandLine") {
      readers.forEach { it.join() }
      notifyProcessTerminated(process.waitFor())
    }
  }

  private fun read(stream: InputStream, outputType: com.intellij.openapi.util.Key<*>) = thread(isDaemon = true, name = "Process reader: $commandLine") {
    stream.bufferedReader().useLines { lines -> lines.forEach { notifyTextAvailable(it + "\n", outputType) } }
  }

  override fun destroyProcessImpl() {
    process.destroy()
  }
}
