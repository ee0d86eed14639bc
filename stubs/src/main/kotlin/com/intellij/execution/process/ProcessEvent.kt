// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

/** Something a process did: printed text, or ended with an exit code. */
class ProcessEvent(val text: String = "", val exitCode: Int = 0, private val source: ProcessHandler? = null) {
  /** The handler of the process. */
  val processHandler: ProcessHandler get() = checkNotNull(source) { "No process handler told of this event" }
}
