// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

/** Something a process did: printed text, or ended with an exit code. */
class ProcessEvent(val text: String = "", val exitCode: Int = 0, val processHandler: ProcessHandler? = null)
