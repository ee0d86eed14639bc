// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import com.intellij.execution.configurations.GeneralCommandLine
import java.nio.charset.Charset
import kotlin.concurrent.thread

/** Runs a process of a command line and tells its listeners: its output line by line, then its end. */
open class OSProcessHandler private constructor(private val start: () -> Process, val commandLinePresentation: String, private val charset: Charset) :
  ProcessHandler() {
  constructor(commandLine: GeneralCommandLine) : this({ commandLine.createProcess() }, (listOf(commandLine.exePath) + commandLine.parameters).joinToString(" "), Charsets.UTF_8) {
    this.commandLine = commandLine
  }

  constructor(process: Process, commandLine: String, charset: Charset = Charsets.UTF_8) : this({ process }, commandLine, charset)

  var commandLine: GeneralCommandLine? = null
    private set

  val process: Process by lazy(start)

  /** Reads the process' streams on threads of their own; ends when the process does. */
  override fun startNotify() {
    super.startNotify()
    val readers = listOf(process.inputStream to ProcessOutputType.STDOUT, process.errorStream to ProcessOutputType.STDERR).map { (stream, type) ->
      thread(isDaemon = true, name = "output of $commandLinePresentation") {
        stream.bufferedReader(charset).useLines { lines -> lines.forEach { notifyTextAvailable(it + "\n", type) } }
      }
    }
    thread(isDaemon = true, name = "end of $commandLinePresentation") {
      val code = process.waitFor()
      readers.forEach { it.join() }
      notifyProcessTerminated(code)
    }
  }

  override fun destroyProcessImpl() {
    process.destroy()
  }

  /** A handler that does not print the process' output. */
  class Silent(commandLine: GeneralCommandLine) : OSProcessHandler(commandLine)
}
